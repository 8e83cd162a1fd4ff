/*
 * Exposes to Lua a function "isSupportSubCard" that pushes CKPay's subscription support value as
 * its single result.
 */
package com.torvoto.channel;

import com.ck.sdk.plugin.CKPay;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class IsSupportSubCard implements NamedJavaFunction{
	@Override
	public String getName() {
		return "isSupportSubCard";
	}

	@Override
	public int invoke(LuaState luaState) {
		CKPay ckPay = CKPay.getInstance();
		int supportSubscription = ckPay.supportSubscription();
		luaState.pushInteger(supportSubscription);
		return 1;
	}
}
