package com.torvoto.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.naef.jnlua.LuaState;
import com.torvoto.Constants;

/**
 * Lua-side helpers: running work on the thread that runs Lua (the main thread) and keeping Lua
 * values as registry refs.
 */
public class LuaHelper {
    private static Handler handler;

    /**
     * Runs func on the Lua thread: at once when already there, else posted to it.
     */
    public static void runOnCorona(final ICallBackFunc func) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run(func);
            return;
        }
        synchronized (LuaHelper.class) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                LuaHelper.run(func);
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
