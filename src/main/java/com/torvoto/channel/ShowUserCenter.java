/*
 * Opens the SDK's account centre on the UI thread; Lua gets no result and no callback.
 */
package com.torvoto.channel;

import com.a.q.aq.GameClientApi;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * showUserCenter(): opens the SDK's account centre.
 */
public class ShowUserCenter implements NamedJavaFunction {
    @Override
    public String getName() {
        return "showUserCenter";
    }

    @Override
    public int invoke(LuaState luaState) {
        final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        // Posted because the SDK shows UI; isCanShowUserCenter reports whether there is a centre
        // to open.
        coronaActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameClientApi.getInstance().showAccountCenter(coronaActivity);
            }
        });
        // Returns before the centre appears.
        return 0;
    }
}
