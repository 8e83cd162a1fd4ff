/*
 * Shows the SDK's own rating prompt on the UI thread, unlike goStore, which opens the store rating
 * screen directly.
 */
package com.torvoto.channel;

import com.a.q.aq.GameClientApi;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * showGoToMarket(): shows the SDK's own rating prompt, which leads to the store.
 */
public class ShowGoToMarket implements NamedJavaFunction {
    @Override
    public String getName() {
        return "showGoToMarket";
    }

    @Override
    public int invoke(LuaState luaState) {
        final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        // Posted to the UI thread because the prompt is a view.
        coronaActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameClientApi.getInstance().showCustomizeScoreUi(coronaActivity);
            }
        });
        // No result; Lua is not told how the prompt was answered.
        return 0;
    }
}
