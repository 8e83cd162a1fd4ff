/*
 * Pushes the display's full pixel height to Lua.
 */
package com.torvoto.channel;

import android.util.DisplayMetrics;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * getScreenHeight(): the whole screen's height in pixels (bars and cutout included).
 */
public class getScreenHeight implements NamedJavaFunction {
    @Override
    public String getName() {
        return "getScreenHeight";
    }

    @Override
    public int invoke(LuaState luaState) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics includes the system bars; for example, a 2340-pixel-tall screen returns
        // 2340 even when the navigation bar takes part of it.
        CoronaEnvironment.getCoronaActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        luaState.pushInteger(dm.heightPixels);
        // One integer pushed.
        return 1;
    }
}
