/*
 * Gzips the UTF-8 bytes of a Lua string in memory, then Base64-encodes them into one line.
 */
package com.torvoto.luaFunc;

import android.util.Base64;
import android.util.Log;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.Constants;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * gzip(text): text (UTF-8) compressed with gzip, as Base64 text; nil for no text.
 */
public class GZipFunction implements NamedJavaFunction {
    @Override
    public String getName() {
        return "gzip";
    }

    @Override
    public int invoke(LuaState luaState) {
        String text = luaState.toString(1);
        String result = null;
        // A non-string argument gives null text, so nothing is compressed and Lua receives nil.
        if (text != null) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(out);
                gzip.write(text.getBytes(StandardCharsets.UTF_8));
                // close must come before toByteArray: it finishes the deflate stream and writes
                // the gzip trailer, without which the bytes would be cut short.
                gzip.close();
                // NO_WRAP leaves out line breaks, so the result is one unbroken string; even empty
                // text yields a non-empty result of header and trailer.
                result = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            } catch (Exception e) {
                // An exception leaves result null, so Lua receives nil rather than an error.
                Log.i(Constants.TAG, "gzip error:" + e);
            }
        }
        luaState.pushString(result);
        return 1;
    }
}
