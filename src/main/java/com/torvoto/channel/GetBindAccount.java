package com.torvoto.channel;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.activity.GameActivity;

/**
 * getBindAccount(): the last bind result the SDK reported (0: not bound).
 */
public class GetBindAccount implements NamedJavaFunction {
    @Override
    public String getName() {
        return "getBindAccount";
    }

    @Override
    public int invoke(LuaState luaState) {
        luaState.pushNumber(GameActivity.bindState);
        return 1;
    }
}
