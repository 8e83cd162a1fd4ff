package com.torvoto.luaFunc;

import android.util.Log;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.Constants;
import com.torvoto.util.AesUtil;

/**
 * unAes(text): the plain text of an aes() result; nil for text that is not one.
 */
public class UnAesFunction implements NamedJavaFunction {
    @Override
    public String getName() {
        return "unAes";
    }

    @Override
    public int invoke(LuaState luaState) {
        String result = null;
        try {
            result = AesUtil.unaes(luaState.toString(1));
        } catch (Exception e) {
            Log.i(Constants.TAG, "unAes error:" + e);
        }
        luaState.pushString(result);
        return 1;
    }
}
