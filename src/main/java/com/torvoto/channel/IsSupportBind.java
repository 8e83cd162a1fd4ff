/*
 * Pushes GameClientApi's bind support flag to Lua as a boolean, read on the calling thread.
 */
package com.torvoto.channel;

import com.a.q.aq.GameClientApi;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * isSupportBind(): whether the SDK can bind the account.
 */
public class IsSupportBind implements NamedJavaFunction {
    @Override
    public String getName() {
        return "isSupportBind";
    }

    @Override
    public int invoke(LuaState luaState) {
        luaState.pushBoolean(GameClientApi.getInstance().supportBind());
        // One boolean pushed, giving Lua a single true or false.
        return 1;
    }
}
