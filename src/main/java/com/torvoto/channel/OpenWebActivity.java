/*
 * Opens a web activity page through the SDK for the given activity, role and server, on the UI
 * thread, with no result for Lua.
 */
package com.torvoto.channel;

import com.a.q.aq.GameClientApi;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * openWebActivity(activityId, roleId, serverId): opens the SDK's page of that web activity.
 */
public class OpenWebActivity implements NamedJavaFunction {
    @Override
    public String getName() {
        return "openWebActivity";
    }

    @Override
    public int invoke(LuaState luaState) {
        // All three arguments are read before posting, because the Lua stack is only valid during
        // this call; toString gives Lua numbers in their string form.
        final String activityId = luaState.toString(1);
        final String roleId = luaState.toString(2);
        final String serverId = luaState.toString(3);
        final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        coronaActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameClientApi.getInstance().showWebActivities(coronaActivity, activityId, roleId, serverId);
            }
        });
        // Returns at once; the page opens later on the UI thread.
        return 0;
    }
}
