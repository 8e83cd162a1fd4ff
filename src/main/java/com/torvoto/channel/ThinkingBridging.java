package com.torvoto.channel;

import com.a.q.aq.GameClientApi;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import org.json.JSONObject;

/**
 * thinkingBridging(): the device's info as JSON text (from the SDK), which the game's Lua
 * analytics sends with its events; "{}" when the SDK has none.
 */
public class ThinkingBridging implements NamedJavaFunction {
    @Override
    public String getName() {
        return "thinkingBridging";
    }

    @Override
    public int invoke(LuaState luaState) {
        JSONObject info = GameClientApi.getInstance().deviceInfo(CoronaEnvironment.getCoronaActivity());
        luaState.pushString(info == null ? "{}" : info.toString());
        return 1;
    }
}
