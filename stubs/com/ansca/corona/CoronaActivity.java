// Stand-in for Corona's com.ansca.corona.CoronaActivity: makes the CoronaRuntime, tells the listeners and runs main.lua
// (from the file named by the system property "corona.main", else the asset main.lua) on the main thread.
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.naef.jnlua.LuaState;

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
