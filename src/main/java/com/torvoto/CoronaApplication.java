/*
 * Application entry point that, after the base setup, registers the runtime listener so the Lua
 * bindings appear once Corona loads, and keeps the application context for getContext.
 */
package com.torvoto;

import android.content.Context;

import com.a.q.aq.AQApplication;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.naef.jnlua.LuaState;

public class CoronaApplication extends AQApplication {
    private static Context instance;
    static public CoronaRuntime coronaRuntime = null;

    public static Context getContext(){
        return  instance;
    }

    /**
     * Works only after the Corona runtime has loaded and the listener has stored it.
     */
    public static LuaState getLuaState(){
        return CoronaRuntimeListenerImpl.getInstance().getLuaState();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CoronaEnvironment.addRuntimeListener(CoronaRuntimeListenerImpl.getInstance());
        instance = getApplicationContext();
    }
}
