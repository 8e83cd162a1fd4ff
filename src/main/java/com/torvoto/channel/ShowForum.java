/*
 * Opens the SDK's forum on the UI thread; Lua gets no result and no callback.
 */
package com.torvoto.channel;

import com.a.q.aq.GameClientApi;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * showForum(): opens the SDK's forum.
 */
public class ShowForum implements NamedJavaFunction {
    @Override
    public String getName() {
        return "showForum";
    }

    @Override
    public int invoke(LuaState luaState) {
        final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        // Posted because the SDK shows UI; isSupportForum tells Lua whether a forum exists before
        // calling this.
        coronaActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameClientApi.getInstance().showForum(coronaActivity);
            }
        });
        // Returns before the forum appears.
        return 0;
    }
}
