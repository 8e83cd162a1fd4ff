package com.torvoto.channel;

import com.a.q.aq.GameClientApi;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * netDetection(): opens the SDK's network check screen.
 */
public class NetDetection implements NamedJavaFunction {
    @Override
    public String getName() {
        return "netDetection";
    }

    @Override
    public int invoke(LuaState luaState) {
        final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        coronaActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameClientApi.getInstance().showNetworkTestPage(coronaActivity);
            }
        });
        return 0;
    }
}
