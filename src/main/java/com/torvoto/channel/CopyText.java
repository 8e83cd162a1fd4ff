/*
 * Copies one Lua string to the system clipboard, posting the clipboard work to the UI thread and
 * returning to Lua at once.
 */
package com.torvoto.channel;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * copyText(text): puts text on the clipboard.
 */
public class CopyText implements NamedJavaFunction {
    @Override
    public String getName() {
        return "copyText";
    }

    @Override
    public int invoke(LuaState luaState) {
        // Read the argument now: the Lua stack is only valid during this call, and the Runnable
        // runs later.
        final String text = luaState.toString(1);
        final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        coronaActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cm = (ClipboardManager) coronaActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The label "text" is only a description for the clip; the copied content is the
                // Lua argument.
                cm.setPrimaryClip(ClipData.newPlainText("text", text));
            }
        });
        // No results for Lua, and the copy may finish after this returns.
        return 0;
    }
}
