package com.torvoto.channel;

import com.a.q.aq.GameClientApi;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * logout(): logs out of the SDK; the func given to setSdkLogout hears of it.
 */
public class Logout implements NamedJavaFunction {
    @Override
    public String getName() {
        return "logout";
    }

    @Override
    public int invoke(LuaState luaState) {
        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameClientApi.getInstance().logout();
            }
        });
        return 0;
    }
}
