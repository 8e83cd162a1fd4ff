/*
 * Pushes GameClientApi's logout support flag to Lua as a boolean, read on the calling thread.
 */
package com.torvoto.channel;

import com.a.q.aq.GameClientApi;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * isSupportLogout(): whether the SDK offers a logout.
 */
public class IsSupportLogout implements NamedJavaFunction {
    @Override
    public String getName() {
        return "isSupportLogout";
    }

    @Override
    public int invoke(LuaState luaState) {
        luaState.pushBoolean(GameClientApi.getInstance().supportLogout());
        // One boolean pushed, so Lua receives true or false.
        return 1;
    }
}
