/*
 * Pushes GameClientApi's account-centre support flag to Lua as a boolean, read synchronously.
 */
package com.torvoto.channel;

import com.a.q.aq.GameClientApi;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * isCanShowUserCenter(): whether the SDK has an account centre.
 */
public class IsCanShowUserCenter implements NamedJavaFunction {
    @Override
    public String getName() {
        return "isCanShowUserCenter";
    }

    @Override
    public int invoke(LuaState luaState) {
        luaState.pushBoolean(GameClientApi.getInstance().supportAccountCenter());
        // One boolean pushed, so Lua receives true or false.
        return 1;
    }
}
