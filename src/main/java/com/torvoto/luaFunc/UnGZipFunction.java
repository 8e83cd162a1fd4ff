/*
 * Registered in Lua as unGzip, it reads argument 1 as Base64 text, decodes it without line
 * wrapping, gunzips the bytes and pushes them back as a UTF-8 string. Null text, or any exception
 * from decoding or decompressing, is logged and leaves the pushed result nil.
 */
package com.torvoto.luaFunc;

import android.util.Base64;
import android.util.Log;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.Constants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/**
 * unGzip(text): the text a gzip() result holds; nil for text that is not one.
 */
public class UnGZipFunction implements NamedJavaFunction {
    @Override
    public String getName() {
        return "unGzip";
    }

    @Override
    public int invoke(LuaState luaState) {
        String text = luaState.toString(1);
        String result = null;
        if (text != null) {
            try {
                GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
                result = new String(out.toByteArray(), StandardCharsets.UTF_8);
            } catch (Exception e) {
                Log.i(Constants.TAG, "unGzip error:" + e);
            }
        }
        luaState.pushString(result);
        // Exactly one value, a string or nil, is pushed on every path.
        return 1;
    }
}
