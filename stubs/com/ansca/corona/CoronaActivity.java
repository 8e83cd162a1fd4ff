// Stand-in for Corona's com.ansca.corona.CoronaActivity: makes the CoronaRuntime, tells the listeners and runs main.lua
// (from the file named by the system property "corona.main", else the asset main.lua) on the main thread; of Corona's Lua
// API it offers timer.performWithDelay(ms, listener).
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CoronaActivity extends Activity {
    private static final String TAG = "Corona";
    private CoronaRuntime runtime;
    private boolean suspended;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoronaEnvironment.activity = this;
        runtime = new CoronaRuntime();
        runtime.getLuaState().register("timer", new NamedJavaFunction[]{new PerformWithDelay()});
        runtime.getLuaState().pop(1);
        for (CoronaRuntimeListener l : listeners()) l.onLoaded(runtime);
        for (CoronaRuntimeListener l : listeners()) l.onStarted(runtime);
        // like Corona, main.lua runs once the activity is up (after the subclass's onCreate)
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                runMainLua();
            }
        });
    }

    /** timer.performWithDelay(ms, listener): calls listener once, ms later, on the main thread. */
    private static class PerformWithDelay implements NamedJavaFunction {
        @Override
        public String getName() {
            return "performWithDelay";
        }

        /**
         * Returns no timer handle, takes no iterations count and calls the function with no event
         * table, unlike Corona's timer.performWithDelay, which returns a handle for timer.cancel,
         * can repeat and passes an event; a table listener raises a Lua error here.
         */
        @Override
        public int invoke(final LuaState L) {
            long delay = (long) L.checkNumber(1);
            L.checkType(2, LuaType.FUNCTION);
            L.pushValue(2);
            final int ref = L.ref(LuaState.REGISTRYINDEX);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    L.rawGet(LuaState.REGISTRYINDEX, ref);
                    L.unref(LuaState.REGISTRYINDEX, ref);
                    try {
                        L.call(0, 0);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "timer listener failed: " + e.getMessage(), e);
                    }
                }
            }, delay);
            return 0;
        }
    }

    private static ArrayList<CoronaRuntimeListener> listeners() {
        return new ArrayList<CoronaRuntimeListener>(CoronaEnvironment.listeners);
    }

    private void runMainLua() {
        String path = System.getProperty("corona.main");
        InputStream in = null;
        try {
            if (path != null && !path.isEmpty()) {
                in = new FileInputStream(path);
            } else {
                try {
                    in = getAssets().open("main.lua");
                } catch (IOException e) {
                    Log.i(TAG, "no main.lua script (asset or -Dcorona.main)");
                    System.out.println("Corona: no main.lua script (asset or -Dcorona.main)");
                    return;
                }
            }
            LuaState L = runtime.getLuaState();
            L.load(in, "main.lua");
            L.call(0, 0);
        } catch (Exception e) {
            Log.e(TAG, "main.lua failed: " + e.getMessage(), e);
            System.err.println("Corona: main.lua failed: " + e.getMessage());
        } finally {
            if (in != null) try { in.close(); } catch (IOException ignored) { }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (suspended) for (CoronaRuntimeListener l : listeners()) l.onResumed(runtime);
        suspended = false;
    }

    @Override
    protected void onPause() {
        for (CoronaRuntimeListener l : listeners()) l.onSuspended(runtime);
        suspended = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        for (CoronaRuntimeListener l : listeners()) l.onExiting(runtime);
        if (CoronaEnvironment.activity == this) CoronaEnvironment.activity = null;
        super.onDestroy();
    }
}
