/*
 * Shows a rewarded video through the SDK on the UI thread, after storing the Lua callback in
 * SDKExit.LuaRefKey.ADONCOMPLETE for the completion handler.
 */
package com.torvoto.channel;

import com.a.q.aq.GameClientApi;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.util.LuaHelper;

/**
 * showVideo(func): shows the rewarded video; func(1) when it was watched to the end.
 */
public class ShowVideo implements NamedJavaFunction {
    @Override
    public String getName() {
        return "showVideo";
    }

    @Override
    public int invoke(LuaState luaState) {
        // Set before showAD is posted, so the slot holds this func when the video ends; a new call
        // overwrites it.
        SDKExit.LuaRefKey.ADONCOMPLETE = LuaHelper.refKey(luaState, 1);
        final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        coronaActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The fixed second argument 1 is passed through as it stands.
                GameClientApi.getInstance().showAD(coronaActivity, 1);
            }
        });
        return 0;
    }
}
