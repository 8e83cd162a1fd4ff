package com.torvoto.channel;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * deleteDeepKey(): forgets the deeplink once the game has used it.
 */
public class DeleteDeepKey implements NamedJavaFunction {
    @Override
    public String getName() {
        return "deleteDeepKey";
    }

    @Override
    public int invoke(LuaState luaState) {
        Data.setsDeeplink("");
        return 0;
    }
}
