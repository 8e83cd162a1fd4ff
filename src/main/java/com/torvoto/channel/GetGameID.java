/*
 * Pushes GameClientApi's app id to Lua as an integer, read on the calling thread.
 */
package com.torvoto.channel;

import com.a.q.aq.GameClientApi;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * getGameID(): the SDK's game (app) id.
 */
public class GetGameID implements NamedJavaFunction {
    @Override
    public String getName() {
        return "getGameID";
    }

    @Override
    public int invoke(LuaState luaState) {
        luaState.pushInteger(GameClientApi.getInstance().getSdkAppId());
        // One value pushed, so Lua gets one result.
        return 1;
    }
}
