/*
 * Backs the Lua function setGooPoint: it keeps argument 1 in the registry under GOOPOINTFUNC and
 * registers an SDK listener whose obtainPoint callback calls that function, with no arguments, on
 * the Corona thread.
 */
package com.torvoto.channel;

import android.util.Log;

import com.a.q.aq.GameClientApi;
import com.a.q.aq.plugins.AQPay;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.Constants;
import com.torvoto.CoronaApplication;
import com.torvoto.util.ICallBackFunc;
import com.torvoto.util.LuaHelper;

public class SetGooPoint implements NamedJavaFunction {

    @Override
    public String getName() {
        return "setGooPoint";
    }

    @Override
    public int invoke(LuaState luaState) {

        luaState.checkType(1, LuaType.FUNCTION);
        // Releases the previous reference first, so repeated calls replace the stored function
        // instead of holding several.
        if (SDKExit.LuaRefKey.GOOPOINTFUNC > 0) {
            LuaHelper.unRefKey(luaState, SDKExit.LuaRefKey.GOOPOINTFUNC);
        }
        luaState.pushValue(1);
        SDKExit.LuaRefKey.GOOPOINTFUNC = luaState.ref(LuaState.REGISTRYINDEX);

        GameClientApi.getInstance().setObtainPointListener(new AQPay.ObtainPointListener() {
            @Override
            public void obtainPoint() {
                Log.i(Constants.TAG, "do obtainPoint func");
                LuaHelper.runOnCorona(new ICallBackFunc() {
                    @Override
                    public void invoke() {
                        Log.i(Constants.TAG, "google Point invoke");
                        LuaState luaState = CoronaApplication.getLuaState();
                        // Reads the reference at call time, so the listener runs the most recently
                        // registered function.
                        luaState.rawGet(LuaState.REGISTRYINDEX, SDKExit.LuaRefKey.GOOPOINTFUNC);
                        if(luaState.isFunction(-1)){
                            Log.i(Constants.TAG, "googlePoint call");
                            luaState.call(0, 0);
                        } else {
                            Log.i(Constants.TAG, "googlePoint not a function");
                            // Popping the non-function value keeps the stack at its height before
                            // rawGet.
                            luaState.pop(1);
                        }
                    }
                });
            }
        });
        // Reports one result: ref has already popped the pushed copy, so Lua gets the value on top
        // of the stack, which is the last argument passed.
        return 1;
    }
}
