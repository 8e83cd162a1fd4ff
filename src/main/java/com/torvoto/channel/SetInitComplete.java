/*
 * Stores the Lua init-failure callback's reference in the shared
 * SDKExit.LuaRefKey.INITCOMPLETEFUNC slot, replacing any earlier one.
 */
package com.torvoto.channel;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.util.LuaHelper;

/**
 * setInitComplete(func): keeps func, which an init failure calls as func(0, 2).
 */
public class SetInitComplete implements NamedJavaFunction {
    @Override
    public String getName() {
        return "setInitComplete";
    }

    @Override
    public int invoke(LuaState luaState) {
        // A positive value means a callback is already held; it goes to unRefKey first, so
        // repeated calls keep one reference.
        if (SDKExit.LuaRefKey.INITCOMPLETEFUNC > 0) {
            LuaHelper.unRefKey(luaState, SDKExit.LuaRefKey.INITCOMPLETEFUNC);
        }
        SDKExit.LuaRefKey.INITCOMPLETEFUNC = LuaHelper.refKey(luaState, 1);
        return 0;
    }
}
