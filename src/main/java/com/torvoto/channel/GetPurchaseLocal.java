package com.torvoto.channel;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * getPurchaseLocal(): the SDK's local prices as JSON text ({code, productCode: price}), "" until
 * the SDK has sent them.
 */
public class GetPurchaseLocal implements NamedJavaFunction {
    public static String sList = "";

    @Override
    public String getName() {
        return "getPurchaseLocal";
    }

    @Override
    public int invoke(LuaState luaState) {
        luaState.pushString(sList);
        return 1;
    }
}
