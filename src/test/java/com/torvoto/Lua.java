package com.torvoto;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.naef.jnlua.LuaState;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Runs Lua snippets in the game's Lua state, as the game's scripts do.
 */
public final class Lua {
    private Lua() {
    }

    /** Runs a chunk and returns its first result as text (nil: null). */
    public static String run(String code) {
        LuaState L = CoronaApplication.getLuaState();
        L.load(new ByteArrayInputStream(code.getBytes(StandardCharsets.UTF_8)), "test");
        L.call(0, 1);
        String result = L.toString(-1);
        L.pop(1);
        return result;
    }

    /** Lets the main looper run until the Lua condition holds (at most 10 s). */
    static void waitFor(String condition) throws InterruptedException {
        for (int i = 0; i < 200 && !"true".equals(run("return tostring(" + condition + ")")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
