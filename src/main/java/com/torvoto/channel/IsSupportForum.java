/*
 * Pushes GameClientApi's forum flag to Lua as an integer, not a boolean.
 */
package com.torvoto.channel;

import com.a.q.aq.GameClientApi;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * isSupportForum(): the SDK's forum flag (0: none).
 */
public class IsSupportForum implements NamedJavaFunction {
    @Override
    public String getName() {
        return "isSupportForum";
    }

    @Override
    public int invoke(LuaState luaState) {
        luaState.pushInteger(GameClientApi.getInstance().supportForum());
        // In Lua 0 is truthy, so callers must compare with 0 rather than test it directly.
        return 1;
    }
}
