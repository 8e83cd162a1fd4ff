/*
 * Backs the Lua function sdkInit: each call sets isInLua, and if isSDKInitComplete is already true
 * it queues a call of the Lua global onSDKInitComplete(1) on the Corona thread; otherwise it does
 * nothing and returns no results.
 */
package com.torvoto.channel;

import android.util.Log;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.Constants;
import com.torvoto.CoronaApplication;
import com.torvoto.util.ICallBackFunc;
import com.torvoto.util.LuaHelper;

public class SDKInit implements NamedJavaFunction {
    /**
     * Read by SDKExit to choose between calling the game-exit function directly and running the
     * SDK exit flow.
     */
    public static boolean isSDKInitComplete = false;
    public static boolean isInLua = false;

    @Override
    public String getName() {
        return "sdkInit";
    }

    @Override
    public int invoke(LuaState luaState) {


        isInLua = true;
        if (isSDKInitComplete) {
            Log.i(Constants.TAG, "__________j:init complete");
            LuaHelper.runOnCorona(new ICallBackFunc() {
                @Override
                public void invoke() {
                    try {
                        Log.i(Constants.TAG, "__________j:before");
                        LuaState luaState = CoronaApplication.getLuaState();
                        luaState.getGlobal("onSDKInitComplete");
                        luaState.pushInteger(new Integer(1));
                        luaState.call(1, 0);
                        Log.i(Constants.TAG, "__________j:after");
                    } catch (Exception ex) {
                        // A missing or failing global is caught here and only logged.
                        ex.printStackTrace();
                    }
                }
            });
        }
        return 0;
    }

}
