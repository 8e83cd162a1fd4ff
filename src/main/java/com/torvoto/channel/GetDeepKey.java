package com.torvoto.channel;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * getDeepKey(): the deeplink the SDK last handed on ("" when none).
 */
public class GetDeepKey implements NamedJavaFunction {
    @Override
    public String getName() {
        return "getDeepKey";
    }

    @Override
    public int invoke(LuaState luaState) {
        luaState.pushString(Data.getsDeeplink());
        return 1;
    }
}
