/*
 * Hosts the Corona game activity and bridges its lifecycle to the GameClientApi singleton: every
 * overridden callback runs the superclass first and then forwards the same event and arguments.
 * onCreate registers a connectivity receiver that onDestroy unregisters, and on API 28 and later
 * puts the window into full-screen mode that reaches into the cutout. It then wires SDK listeners
 * whose results land in static fields of Data and GetPurchaseLocal. doSound pauses or resumes Lua
 * audio, queueing that work on the Corona thread while the screen is on and running it on the
 * calling thread otherwise.
 */
package com.torvoto.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.a.q.aq.GameClientApi;
import com.a.q.aq.interfaces.ICurrencyListener;
import com.a.q.aq.interfaces.IDeeplinkListener;
import com.a.q.aq.interfaces.IObbResultListener;
import com.ansca.corona.CoronaActivity;
import com.naef.jnlua.LuaState;
import com.torvoto.ChannelListener;
import com.torvoto.Constants;
import com.torvoto.CoronaRuntimeListenerImpl;
import com.torvoto.NetWorkStateReceiver;
import com.torvoto.channel.Data;
import com.torvoto.channel.GetPurchaseLocal;
import com.torvoto.util.ICallBackFunc;
import com.torvoto.util.LuaHelper;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("Registered")
public class GameActivity extends CoronaActivity {

    public static int iLoadSuccess = 0;

    public static long bindState = 0;

    /**
     * Created with the activity, registered for connectivity broadcasts in onCreate and
     * unregistered in onDestroy, so one instance covers the whole activity lifetime.
     */
    private NetWorkStateReceiver netWorkStateReceiver = new NetWorkStateReceiver();

    /**
     * Calls audio.resume() when bResume is true, else audio.pause(), taken from the Lua global
     * table audio; nothing happens if the runtime or its LuaState is missing, audio is not a
     * table, or the field is not a function.
     */
    public void doSound(final boolean bResume) {
        try {
            Log.i(Constants.TAG, "=====1");
            if (CoronaRuntimeListenerImpl.coronaRuntime != null) {
                final LuaState luaState = CoronaRuntimeListenerImpl.coronaRuntime.getLuaState();
                if (luaState == null) {
                    return ;
                }
                Log.i(Constants.TAG, "=====2");
                // Screen state picks the thread: while it is on, the call is posted through
                // LuaHelper.runOnCorona; while locked it runs right here, on whatever thread
                // called doSound.
                PowerManager pm = (PowerManager) this.getApplicationContext().getSystemService(Context.POWER_SERVICE);
                boolean bScreenOn = pm.isScreenOn();
                if (bScreenOn) {
                    LuaHelper.runOnCorona(new ICallBackFunc() {
                        @Override
                        public void invoke() {
                            Log.i(Constants.TAG, "=====3");
                            // Saving the top lets setTop below drop whatever was pushed, whichever
                            // branch ran: from top 3, getGlobal makes 4, getField makes 5, call(0,
                            // 0) pops the function back to 4, and setTop(3) removes the audio
                            // table; if the field was not a function, setTop(3) drops both values.
                            int top = luaState.getTop();
                            try {
                                luaState.getGlobal("audio");
                                Log.i(Constants.TAG, "=====4");
                                if (luaState.isTable(-1)) {
                                    Log.i(Constants.TAG, "=====5");
                                    if (bResume) {
                                        Log.i(Constants.TAG, "=====6");
                                        luaState.getField(-1, "resume");
                                    } else {
                                        Log.i(Constants.TAG, "=====7");
                                        luaState.getField(-1, "pause");
                                    }
                                    if (luaState.isFunction(-1)) {
                                        Log.i(Constants.TAG, "=====8");
                                        // Zero arguments and zero results, so the call only
                                        // consumes the function it invoked.
                                        luaState.call(0, 0);
                                    }
                                }
                            } catch (Exception ex) {
                                Log.i(Constants.TAG, "=====");
                                ex.printStackTrace();
                            }
                            // Runs after the catch as well, so a failed call still leaves the
                            // stack at its saved height.
                            luaState.setTop(top);
                        }
                    });
                } else {
                    Log.i(Constants.TAG, "===== screen lock");
                    Log.i(Constants.TAG, "=====3");
                    // Same lookup and restore as the queued path above, done synchronously.
                    int top = luaState.getTop();
                    try {
                        luaState.getGlobal("audio");
                        Log.i(Constants.TAG, "=====4");
                        if (luaState.isTable(-1)) {
                            Log.i(Constants.TAG, "=====5");
                            if (bResume) {
                                Log.i(Constants.TAG, "=====6");
                                luaState.getField(-1, "resume");
                            } else {
                                Log.i(Constants.TAG, "=====7");
                                luaState.getField(-1, "pause");
                            }
                            if (luaState.isFunction(-1)) {
                                Log.i(Constants.TAG, "=====8");
                                luaState.call(0, 0);
                            }
                        }
                    } catch (Exception ex) {
                        Log.i(Constants.TAG, "=====");
                        ex.printStackTrace();
                    }
                    luaState.setTop(top);
                }
            }
        }catch(Exception we){
            // Anything thrown by the runtime lookup or the power service ends here and is only
            // logged.
            Log.i(Constants.TAG, "======== error ");
            we.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameClientApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GameClientApi.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Listens for ConnectivityManager.CONNECTIVITY_ACTION broadcasts; the matching unregister
        // in onDestroy keeps the receiver from outliving the activity.
        registerReceiver(netWorkStateReceiver, mFilter);

        // Full screen, with content extending into the display cutout area
        if (Build.VERSION.SDK_INT >= 28) {
            // Layout-fullscreen plus fullscreen let content extend under the hidden status bar;
            // SHORT_EDGES then lets it draw into the cutout along the short edges in either
            // orientation.
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        // The listener and the flag are set before init(this) and onCreate(), so both are in place
        // when the SDK starts.
        GameClientApi.getInstance().setSDKListener(ChannelListener.getInstance());
        GameClientApi.getInstance().setZm(true);
        GameClientApi.getInstance().init(this);
        GameClientApi.getInstance().onCreate();

        // Each deeplink overwrites the one kept in Data, so only the latest is held.
        GameClientApi.getInstance().setDeeplinkListener(new IDeeplinkListener() {
            @Override
            public void deeplinkContinueUserActivity(String s) {
                Data.setsDeeplink(s);
                Log.i("paoyou","deeplink:"+s);
            }
        });

        ArrayList<String> ipList = new ArrayList<>();
        ipList.add("line-asia1.sample-game.example");
        ipList.add("line-mx1.sample-game.example");
        ipList.add("line-ue1.sample-game.example");
        // Three host names handed to the SDK as its server list, in this order.
        GameClientApi.getInstance().setIpList(ipList);

        // Stores the SDK's currency result as a JSON string in GetPurchaseLocal.sList, replacing
        // any earlier value.
        GameClientApi.getInstance().setCurrencyListener(new ICurrencyListener() {
            @Override
            public void onCurrencySuccess(JSONObject object) {

                Log.i(Constants.TAG, "onCurrencySuccess");
                GetPurchaseLocal.sList = object.toString();
                Log.i(Constants.TAG, GetPurchaseLocal.sList );
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in onCreate, keeping the register and unregister pair
        // balanced across one activity lifetime.
        if(netWorkStateReceiver != null) {
            unregisterReceiver(netWorkStateReceiver);
        }
        GameClientApi.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GameClientApi.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameClientApi.getInstance().onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GameClientApi.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GameClientApi.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameClientApi.getInstance().onResume();
        // The checkObb call repeats on every resume, after the SDK's onResume; the listener given
        // here only writes a log line.
        GameClientApi.getInstance().checkObb(new IObbResultListener() {
            @Override
            public void onObbexist() {
                Log.i(Constants.TAG, "onObbexist");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        GameClientApi.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameClientApi.getInstance().onStop();
    }
}
