/*
 * Backs the Lua function lordBox: it stores the completion callback given as argument 11 in the
 * Lua registry under SDKExit.LuaRefKey.PAYCOMPLETEFUNC, copies product and pricing arguments into
 * AQPayParams and starts the SDK payment, returning no Lua results.
 */
package com.torvoto.channel;

import com.a.q.aq.GameClientApi;
import com.a.q.aq.domain.AQPayParams;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

public class Pay implements NamedJavaFunction {

    @Override
    public String getName() {
        return "lordBox";
    }

    @Override
    public int invoke(LuaState luaState) {
        // checkType raises a Lua error before anything is read or the SDK called if argument 11 is
        // not a function.
        luaState.checkType(11, LuaType.FUNCTION); //支付完成之后回调
        luaState.pushValue(11);
        SDKExit.LuaRefKey.PAYCOMPLETEFUNC = luaState.ref(LuaState.REGISTRYINDEX);

        String productId = luaState.toString(1);
        String productName = luaState.toString(2);
        luaState.toString(3);
        String price = luaState.toString(4);
        // Price must be a whole-number string: "499" becomes 499, while "4.99" or nil makes
        // parseInt throw.
        int iPrice =Integer.parseInt(price);
        String extension = luaState.toString(5);
        String payNotifyUrl =luaState.toString(6);

        String account_id = luaState.toString(7);
        String role_id = luaState.toString(8);
        String role_name = luaState.toString(9);
        String role_level = luaState.toString(10);

        AQPayParams aqPayParams = new AQPayParams();
        aqPayParams.setProductId(productId);
        aqPayParams.setPrice(iPrice);
        aqPayParams.setProductName(productName);
        aqPayParams.setExtension(extension);
        aqPayParams.setPayNotifyUrl(payNotifyUrl);
        aqPayParams.setCurrency("USD");
        GameClientApi.getInstance().pay(aqPayParams);
        return 0;
    }
}
