/*
 * Stores the callback's reference in SDKExit.LuaRefKey.LOGOUTCOMPLETEFUNC; a later call replaces
 * it, so only the newest func is kept.
 */
package com.torvoto.channel;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.util.LuaHelper;

/**
 * setSdkLogout(func): keeps func, which the SDK's logout calls.
 */
public class SetSDKLogout implements NamedJavaFunction {
    @Override
    public String getName() {
        return "setSdkLogout";
    }

    @Override
    public int invoke(LuaState luaState) {
        SDKExit.LuaRefKey.LOGOUTCOMPLETEFUNC = LuaHelper.refKey(luaState, 1);
        return 0;
    }
}
