/*
 * Pushes GameClientApi's sub app id to Lua as an integer, read on the calling thread.
 */
package com.torvoto.channel;

import com.a.q.aq.GameClientApi;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * getSubAppID(): the SDK's sub app id.
 */
public class GetSubAppID implements NamedJavaFunction {
    @Override
    public String getName() {
        return "getSubAppID";
    }

    @Override
    public int invoke(LuaState luaState) {
        luaState.pushInteger(GameClientApi.getInstance().getSubSdkAppId());
        // One value pushed, so Lua receives one result.
        return 1;
    }
}
