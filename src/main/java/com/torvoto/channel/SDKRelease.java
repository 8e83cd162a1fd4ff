/*
 * Calls AQSDK's release directly on the calling thread, with no UI-thread hop and no result for
 * Lua.
 */
package com.torvoto.channel;

import com.a.q.aq.plugins.AQSDK;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * sdkRelease(): frees what the SDK holds.
 */
public class SDKRelease implements NamedJavaFunction {
    @Override
    public String getName() {
        return "sdkRelease";
    }

    @Override
    public int invoke(LuaState luaState) {
        AQSDK.getInstance().release();
        return 0;
    }
}
