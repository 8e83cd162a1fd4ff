/*
 * Registers the Lua callback for network changes by storing its reference in the shared
 * SDKExit.LuaRefKey.CHANGENETSTATE slot.
 */
package com.torvoto.channel;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.util.LuaHelper;

/**
 * changeNetState(func): keeps func, which each network change calls with true/false.
 */
public class ChangeNetState implements NamedJavaFunction {
    @Override
    public String getName() {
        return "changeNetState";
    }

    @Override
    public int invoke(LuaState luaState) {
        // A positive value means an earlier callback is still held; it goes to unRefKey first, so
        // repeated calls leave one reference.
        if (SDKExit.LuaRefKey.CHANGENETSTATE > 0) {
            LuaHelper.unRefKey(luaState, SDKExit.LuaRefKey.CHANGENETSTATE);
        }
        SDKExit.LuaRefKey.CHANGENETSTATE = LuaHelper.refKey(luaState, 1);
        return 0;
    }
}
