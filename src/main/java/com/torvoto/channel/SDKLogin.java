/*
 * Starts the SDK login on the UI thread after storing the Lua callback in
 * SDKExit.LuaRefKey.LOGINCOMPLETEFUNC, where the login result handler reads it.
 */
package com.torvoto.channel;

import com.a.q.aq.GameClientApi;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.util.LuaHelper;

/**
 * sdkLogin(func): starts the SDK's login; the result reaches func with a JSON string (see
 * ChannelListener.onLoginResult).
 */
public class SDKLogin implements NamedJavaFunction {
    @Override
    public String getName() {
        return "sdkLogin";
    }

    @Override
    public int invoke(LuaState luaState) {
        // The reference is stored before login starts, so the slot is set when the result arrives;
        // each call overwrites it, so only the latest func is kept.
        SDKExit.LuaRefKey.LOGINCOMPLETEFUNC = LuaHelper.refKey(luaState, 1);
        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameClientApi.getInstance().login();
            }
        });
        return 0;
    }
}
