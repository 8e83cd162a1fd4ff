/*
 * Pushes the channel id from GameClientApi to Lua as an integer, read on the calling thread.
 */
package com.torvoto.channel;

import com.a.q.aq.GameClientApi;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * getChannelID(): the SDK's channel id.
 */
public class GetChannelID implements NamedJavaFunction {
    @Override
    public String getName() {
        return "getChannelID";
    }

    @Override
    public int invoke(LuaState luaState) {
        luaState.pushInteger(GameClientApi.getInstance().getCurrChannel());
        // One value pushed, so Lua receives one result.
        return 1;
    }
}
