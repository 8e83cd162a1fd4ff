/*
 * Opens a URL in the SDK's web view on the UI thread, returning to Lua at once.
 */
package com.torvoto.channel;

import com.a.q.aq.GameClientApi;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * showWebView(url): opens url in the SDK's web view.
 */
public class ShowWebView implements NamedJavaFunction {
    @Override
    public String getName() {
        return "showWebView";
    }

    @Override
    public int invoke(LuaState luaState) {
        // Read before posting, because the Lua stack is only valid during this call.
        final String url = luaState.toString(1);
        final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        coronaActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The URL is passed to the SDK unchanged, with no checks here.
                GameClientApi.getInstance().showWebView(coronaActivity, url);
            }
        });
        return 0;
    }
}
