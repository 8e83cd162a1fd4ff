/*
 * Builds a JSON array of package names from ActivityManager's running tasks, taking each task's
 * base activity through DisplayCutoutHelper, and returns it to Lua as a string. Errors are logged
 * and whatever was collected is still returned.
 */
package com.torvoto.luaFunc;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.Constants;
import com.torvoto.activity.DisplayCutoutHelper;

import java.util.List;

import org.json.JSONArray;

/**
 * getRunProgress(): a JSON-array string of the packages whose tasks run (each task's base
 * activity), "[]" when none are seen.
 */
public class GetRunProgress implements NamedJavaFunction {
    @Override
    public String getName() {
        return "getRunProgress";
    }

    @Override
    public int invoke(LuaState luaState) {
        JSONArray pkgArr = new JSONArray();
        try {
            ActivityManager am = (ActivityManager) CoronaEnvironment.getCoronaActivity().getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most 64 tasks; on Android 5.0 and later the system limits this to the
            // caller's own tasks and a few others.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(64);
            if (tasks != null) {
                // No de-duplication: a package with two tasks appears twice.
                for (ActivityManager.RunningTaskInfo task : tasks) {
                    ComponentName base = DisplayCutoutHelper.getBaseActivity(task);
                    // Tasks with no base activity are skipped.
                    if (base != null) {
                        pkgArr.put(base.getPackageName());
                    }
                }
            }
        } catch (Exception e) {
            // If reading fails partway, packages added before the exception stay in the array.
            Log.d(Constants.TAG, "get running progress error:" + e);
        }
        // Always a JSON string, "[]" when nothing was added.
        luaState.pushString(pkgArr.toString());
        return 1;
    }
}
