package com.torvoto.channel;

import com.a.q.aq.GameClientApi;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.util.LuaHelper;

/**
 * bindAccount(func): opens the SDK's account binding; func is called once the bind result is in
 * (read it with getBindAccount).
 */
public class BindAccount implements NamedJavaFunction {
    @Override
    public String getName() {
        return "bindAccount";
    }

    @Override
    public int invoke(LuaState luaState) {
        SDKExit.LuaRefKey.BINDACCOUNTCOMPLETE = LuaHelper.refKey(luaState, 1);
        final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        coronaActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameClientApi.getInstance().bindAccount(coronaActivity);
            }
        });
        return 0;
    }
}
