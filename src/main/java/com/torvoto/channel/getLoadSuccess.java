/*
 * Pushes the static GameActivity.iLoadSuccess flag, which setLoadSuccess writes, unchanged as an
 * integer.
 */
package com.torvoto.channel;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.activity.GameActivity;

/**
 * getLoadSuccess(): 1 when a rewarded video is loaded, else 0.
 */
public class getLoadSuccess implements NamedJavaFunction {
    @Override
    public String getName() {
        return "getLoadSuccess";
    }

    @Override
    public int invoke(LuaState luaState) {
        luaState.pushInteger(GameActivity.iLoadSuccess);
        // One integer, so Lua receives a single result.
        return 1;
    }
}
