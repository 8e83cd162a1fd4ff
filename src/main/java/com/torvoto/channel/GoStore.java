/*
 * Asks the SDK to open its store rating screen on the UI thread; Lua gets no result and no
 * callback.
 */
package com.torvoto.channel;

import com.a.q.aq.GameClientApi;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * goStore(): opens the store page to rate the game.
 */
public class GoStore implements NamedJavaFunction {
    @Override
    public String getName() {
        return "goStore";
    }

    @Override
    public int invoke(LuaState luaState) {
        final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        // The SDK shows UI, so the call is posted to the UI thread instead of running on the
        // thread Lua calls from.
        coronaActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameClientApi.getInstance().showPlayStoreScoreUi(coronaActivity);
            }
        });
        // Returns before the store screen appears.
        return 0;
    }
}
