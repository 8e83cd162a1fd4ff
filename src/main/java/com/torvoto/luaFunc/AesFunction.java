/*
 * Wraps AesUtil.aes for Lua, so an exception becomes a nil result and a log line instead of a Lua
 * error.
 */
package com.torvoto.luaFunc;

import android.util.Log;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.Constants;
import com.torvoto.util.AesUtil;

/**
 * aes(text): the AesUtil cipher text (Base64) of text; nil when it fails.
 */
public class AesFunction implements NamedJavaFunction {
    @Override
    public String getName() {
        return "aes";
    }

    @Override
    public int invoke(LuaState luaState) {
        // Stays null when aes throws, so the push below still gives Lua one result.
        String result = null;
        try {
            result = AesUtil.aes(luaState.toString(1));
        } catch (Exception e) {
            Log.i(Constants.TAG, "aes error:" + e);
        }
        luaState.pushString(result);
        return 1;
    }
}
