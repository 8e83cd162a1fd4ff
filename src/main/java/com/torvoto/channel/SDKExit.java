/*
 * Backs the Lua function sdkExit, which takes a game-exit function as argument 1 and an
 * exit-confirm function as argument 2. Before SDK init has completed, the game-exit function is
 * simply called on the Corona thread. Afterwards the SDK exit flow runs on the UI thread and its
 * listener decides which function runs: showExit calls the game-exit one, onFinish the confirm
 * one, and onCancle neither, each freeing both references. LuaRefKey holds the registry reference
 * numbers shared with the other channel functions.
 */
package com.torvoto.channel;

import android.util.Log;

import com.a.q.aq.GameClientApi;
import com.a.q.aq.interfaces.IExitListener;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.Constants;
import com.torvoto.util.ICallBackFunc;
import com.torvoto.util.LuaHelper;

public class SDKExit implements NamedJavaFunction {

    @Override
    public String getName() {
        return "sdkExit";
    }

    @Override
    public int invoke(LuaState luaState) {

        Log.i(Constants.TAG, "sdk exit had invoke000!!!!");

        // Argument 1 is referenced first in both branches; argument 2 is only referenced when the
        // SDK flow is used.
        LuaRefKey.GAMEEXITFUNC = LuaHelper.refKey(luaState, 1);
        if (!SDKInit.isSDKInitComplete) {
            LuaHelper.runOnCorona(new ICallBackFunc() {
                @Override
                public void invoke() {
                    // rawGet pushes the function before unRefKey frees its registry slot, so the
                    // copy on the stack is still callable.
                    luaState.rawGet(LuaState.REGISTRYINDEX, LuaRefKey.GAMEEXITFUNC);
                    LuaHelper.unRefKey(luaState, LuaRefKey.GAMEEXITFUNC);
                    luaState.call(0, 0);
                }
            });
        }
        else {
            LuaRefKey.EXITCOMFIRMFUNC = LuaHelper.refKey(luaState, 2);
            CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity() ;
            // exitGame is issued from the Android UI thread, while every listener below hops back
            // through runOnCorona before touching the captured LuaState.
            coronaActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Log.i(Constants.TAG, "sdk exit had invoke111!!!!");

                    GameClientApi.getInstance().exitGame(new IExitListener() {
                        @Override
                        public void showExit() {

                            Log.i(Constants.TAG, "sdk exit had invoke222!!!!");

                            LuaHelper.runOnCorona(new ICallBackFunc() {
                                @Override
                                public void invoke() {
                                    luaState.rawGet(LuaState.REGISTRYINDEX, LuaRefKey.GAMEEXITFUNC);
                                    LuaHelper.unRefKey(luaState, LuaRefKey.GAMEEXITFUNC);
                                    LuaHelper.unRefKey(luaState, LuaRefKey.EXITCOMFIRMFUNC);
                                    // call(0, 0) runs the game-exit function with no arguments and
                                    // discards its results.
                                    luaState.call(0, 0);
                                }
                            });
                        }

                        @Override
                        public void onFinish() {

                            Log.i(Constants.TAG, "sdk exit had invoke333!!!!");

                            LuaHelper.runOnCorona(new ICallBackFunc() {
                                @Override
                                public void invoke() {
                                    luaState.rawGet(LuaState.REGISTRYINDEX, LuaRefKey.EXITCOMFIRMFUNC);
                                    LuaHelper.unRefKey(luaState, LuaRefKey.GAMEEXITFUNC);
                                    LuaHelper.unRefKey(luaState, LuaRefKey.EXITCOMFIRMFUNC);
                                    luaState.call(0, 0);
                                }
                            });
                        }

                        @Override
                        public void onCancle() {
                            LuaHelper.runOnCorona(new ICallBackFunc() {
                                @Override
                                public void invoke() {
                                    // Cancelling frees both references without calling either
                                    // function.
                                    LuaHelper.unRefKey(luaState, LuaRefKey.GAMEEXITFUNC);
                                    LuaHelper.unRefKey(luaState, LuaRefKey.EXITCOMFIRMFUNC);
                                }
                            });
                        }
                    });
                }
            });
        }
        return 0;
    }
    /**
     * Registry reference numbers for Lua callbacks, shared by the channel functions; 0 is treated
     * as unset by the > 0 checks in SetGooPoint and ShareImage.
     */
    public static class LuaRefKey {
        public static int INITCOMPLETEFUNC = 0;
        public static int INITCOMPLETEFUNCBAK = 0;
        public static int LOGINCOMPLETEFUNC = 0;
        public static int LOGOUTCOMPLETEFUNC = 0;
        public static int PAYCOMPLETEFUNC = 0;
        public static int EXITCOMFIRMFUNC = 0;
        public static int GAMEEXITFUNC = 0;
        public static int BINDACCOUNTCOMPLETE=0;
        public static int ADONCOMPLETE = 0;
        public static int CHANGENETSTATE = 0;
        public static int ADONSHOW = 0;
        public static int GOOPOINTFUNC = 0;
        public static int SHAREONCOMPLETE = 0;
    }


}
