/*
 * Reports connectivity changes to Lua: on every broadcast it checks whether an active network is
 * available and, once the Corona runtime has loaded, calls the Lua function stored under
 * CHANGENETSTATE with that boolean. The registry reference is never released here, so the same Lua
 * function receives every later change.
 */
package com.torvoto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.torvoto.channel.SDKExit;
import com.torvoto.util.ICallBackFunc;
import com.torvoto.util.LuaHelper;

public class NetWorkStateReceiver extends BroadcastReceiver {

    /**
     * Returns false when the connectivity service or an active network is missing; otherwise the
     * active network's isAvailable decides.
     */
    public boolean getNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) (CoronaEnvironment.getApplicationContext()).getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null) {
            return false;
        }

        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();

        return (activeNetworkInfo != null && activeNetworkInfo.isAvailable());

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isNet = getNetworkState();
        // The Corona task captures this final copy, taken before the branch below, so it is the
        // value Lua receives.
        final Boolean finalIsNet = isNet;

        if (isNet){
            Log.i(Constants.TAG,"has network");
            isNet = true;
        }else {
            Log.i(Constants.TAG, "not network");
            isNet = false;
        }
        // Before onLoaded the runtime is null and the broadcast is only logged.
        if(!(CoronaRuntimeListenerImpl.coronaRuntime==null)){
            try {
                LuaHelper.runOnCorona(new ICallBackFunc() {
                    @Override
                    public void invoke() {
                        LuaState luaState = CoronaApplication.getLuaState();
                        if(luaState == null) return;
                        luaState.rawGet(LuaState.REGISTRYINDEX, SDKExit.LuaRefKey.CHANGENETSTATE);
                        if(luaState.isFunction(-1)) {
                            Log.i(Constants.TAG, "networkSate:" + String.valueOf(finalIsNet));
                            luaState.pushBoolean(finalIsNet);
                            luaState.call(1, 0);
                        }else {
                            Log.i(Constants.TAG, "no netState function");
                            luaState.pop(1);
                        }
                    }
                });
            }catch (Exception e){
                Log.i(Constants.TAG, "network error ");
                e.printStackTrace();
            }
        }
    }


}
