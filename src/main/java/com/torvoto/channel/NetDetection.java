/*
 * Runs the SDK's network check and forwards each check report to one Lua callback. The callback's
 * registry reference lives in a static field shared by all calls. The check starts on the UI
 * thread, each report is passed to LuaHelper.runOnCorona, and the callback is looked up again by
 * reference there.
 */
package com.torvoto.channel;

import com.a.q.aq.GameClientApi;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.CoronaApplication;
import com.torvoto.util.ICallBackFunc;
import com.torvoto.util.LuaHelper;
import com.un.sdk.Interface.IUNSDKListener;

/**
 * netDetection(func): checks the network towards the game's servers; func(report) gets the report as it grows.
 */
public class NetDetection implements NamedJavaFunction {
    /**
     * Registry reference of the Lua callback, 0 before the first call; a new call replaces it, so
     * later reports from an earlier check also go to the newest func.
     */
    private static int funcRef;

    @Override
    public String getName() {
        return "netDetection";
    }

    @Override
    public int invoke(LuaState luaState) {
        // A nonzero reference from an earlier call goes to unRefKey before the new one is taken.
        if (funcRef != 0) {
            LuaHelper.unRefKey(luaState, funcRef);
        }
        funcRef = LuaHelper.refKey(luaState, 1);
        final CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        coronaActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameClientApi.getInstance().networkCheck(coronaActivity, new IUNSDKListener() {
                    @Override
                    public void onNetworkCheckResult(final String report) {
                        // Lua is not touched directly here; the call goes through
                        // LuaHelper.runOnCorona, which uses CoronaApplication's LuaState, since
                        // the invoke call's state belongs to a finished call.
                        LuaHelper.runOnCorona(new ICallBackFunc() {
                            @Override
                            public void invoke() {
                                LuaState L = CoronaApplication.getLuaState();
                                L.rawGet(LuaState.REGISTRYINDEX, funcRef);
                                // If the reference no longer holds a function, the fetched value
                                // is popped so the stack stays balanced, and the report is
                                // dropped.
                                if (!L.isFunction(-1)) {
                                    L.pop(1);
                                    return;
                                }
                                L.pushString(report);
                                // One argument (the report), no results kept.
                                L.call(1, 0);
                            }
                        });
                    }

                    // Only network-check reports are forwarded; the other listener results are
                    // ignored.
                    @Override
                    public void onNetworkInfoResult(String result) {
                    }

                    @Override
                    public void onPingResult(String result) {
                    }

                    @Override
                    public void onTraceRouteResult(String result) {
                    }
                });
            }
        });
        return 0;
    }
}
