package com.torvoto.channel;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.activity.GameActivity;

/**
 * setLoadSuccess(n): sets the loaded flag that getLoadSuccess reads (e.g. 0 once a video is used).
 */
public class setLoadSuccess implements NamedJavaFunction {
    @Override
    public String getName() {
        return "setLoadSuccess";
    }

    @Override
    public int invoke(LuaState luaState) {
        GameActivity.iLoadSuccess = luaState.toInteger(1);
        return 0;
    }
}
