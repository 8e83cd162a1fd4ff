package com.torvoto.channel;

import android.util.Log;

import com.a.q.aq.GameClientApi;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.Constants;

import org.json.JSONObject;

/**
 * cpSaveCrashInfo(json): hands a Lua error, as JSON text (error_class_name, error_line_number,
 * error_method_name, exception_class_name, content), to the SDK's crash report.
 */
public class CpSaveCrashInfo implements NamedJavaFunction {
    @Override
    public String getName() {
        return "cpSaveCrashInfo";
    }

    @Override
    public int invoke(LuaState luaState) {
        try {
            JSONObject crash = new JSONObject(luaState.toString(1));
            GameClientApi.getInstance().cpSaveCrashInfo(CoronaEnvironment.getCoronaActivity(), crash);
        } catch (Exception e) {
            Log.i(Constants.TAG, "cpSaveCrashInfo error:" + e);
        }
        return 0;
    }
}
