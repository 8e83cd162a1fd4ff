package com.torvoto.util;

import android.util.Log;

import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.torvoto.Constants;
import com.torvoto.CoronaRuntimeListenerImpl;

/**
 * Lua-side helpers: running work on the thread that runs Lua and keeping Lua values as registry
 * refs.
 */
public class LuaHelper {
    /**
     * Runs func on the Lua thread, the engine's own, through Corona's task dispatcher.
     */
    public static void runOnCorona(final ICallBackFunc func) {
        new CoronaRuntimeTaskDispatcher(CoronaRuntimeListenerImpl.coronaRuntime).send(new CoronaRuntimeTask() {
            @Override
            public void executeUsing(CoronaRuntime runtime) {
                run(func);
            }
        });
    }

    // a Lua error in the callback is logged, as the engine does, rather than ending the app
    private static void run(ICallBackFunc func) {
        try {
            func.invoke();
        } catch (RuntimeException e) {
            Log.e(Constants.TAG, "lua callback failed: " + e.getMessage(), e);
        }
    }

    /**
     * Keeps the value at idx in the registry; returns its ref.
     */
    public static int refKey(LuaState luaState, int idx) {
        luaState.pushValue(idx);
        return luaState.ref(LuaState.REGISTRYINDEX);
    }

    public static void unRefKey(LuaState luaState, int ref) {
        luaState.unref(LuaState.REGISTRYINDEX, ref);
    }
}
