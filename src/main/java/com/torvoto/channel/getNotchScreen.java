/*
 * Reads the screen cutout from the decor view's root insets through DisplayCutoutHelper and
 * returns three integers to Lua. Each stays 0 unless every step yields a value.
 */
package com.torvoto.channel;

import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.activity.DisplayCutoutHelper;

/**
 * getNotchScreen(): hasNotch (1/0), safe inset top, safe inset bottom (pixels) of the screen's
 * cutout; 0, 0, 0 without one (or below Android 9).
 */
public class getNotchScreen implements NamedJavaFunction {
    @Override
    public String getName() {
        return "getNotchScreen";
    }

    @Override
    public int invoke(LuaState luaState) {
        int notch = 0, top = 0, bottom = 0;
        // DisplayCutout exists from API 28 (Android 9); older devices skip straight to the zero
        // results.
        if (Build.VERSION.SDK_INT >= 28) {
            // getRootWindowInsets returns null while the view is not attached, so it can fail
            // early in start-up.
            WindowInsets insets = CoronaEnvironment.getCoronaActivity().getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : DisplayCutoutHelper.getDisplayCutout(insets);
            if (cutout != null) {
                // A cutout with no bounding rects still sets the insets; for example, rects empty
                // and a top inset of 80 gives 0, 80, 0.
                notch = DisplayCutoutHelper.getBoundingRects(cutout).isEmpty() ? 0 : 1;
                top = DisplayCutoutHelper.getSafeInsetTop(cutout);
                bottom = DisplayCutoutHelper.getSafeInsetBottom(cutout);
            }
        }
        luaState.pushInteger(notch);
        luaState.pushInteger(top);
        luaState.pushInteger(bottom);
        // Three values pushed, so Lua receives notch, top and bottom in that order.
        return 3;
    }
}
