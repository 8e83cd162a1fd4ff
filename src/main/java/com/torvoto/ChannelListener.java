/*
 * Receives the game SDK's callbacks for init, login, logout, pay, generic results and account
 * binding, and forwards each to Lua by scheduling a task on the Corona thread with
 * LuaHelper.runOnCorona. Most handlers fetch a Lua function that other code stored in the Lua
 * registry under an SDKExit.LuaRefKey key, release the reference with unref, then call it, so
 * those callbacks fire once per registration. When the fetched value is not a function it is
 * popped, which keeps the Lua stack balanced. onInitResult also starts ad loading and routes ad
 * events into GameActivity flags and a registry callback.
 */
package com.torvoto;

import android.util.Log;

import com.a.q.aq.GameClientApi;
import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.domain.AQPayResult;
import com.a.q.aq.interfaces.IACdAQSDKListener;
import com.a.q.aq.interfaces.IAQSDKListener;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.torvoto.activity.GameActivity;
import com.torvoto.channel.SDKExit;
import com.torvoto.channel.SDKInit;
import com.torvoto.util.ICallBackFunc;
import com.torvoto.util.LuaHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChannelListener implements IAQSDKListener {


    public static ChannelListener instance;


    private ChannelListener() {

    }


    /**
     * Returns the single listener, creating it on the first call; later calls return the same
     * object.
     */
    public static ChannelListener getInstance() {
        if (instance == null) {
            instance = new ChannelListener();
        }
        return instance;
    }

    /**
     * Runs when SDK initialisation finishes: it sets SDKInit.isSDKInitComplete on the calling
     * thread before any Lua work is scheduled, optionally notifies Lua, then registers the ad
     * listener and queries ad readiness with the Corona activity.
     */
    @Override
    public void onInitResult(AQInitResult aqInitResult) {
        Log.i(Constants.TAG, "__________j:init complete");
        SDKInit.isSDKInitComplete = true;
        // The global onSDKInitComplete is called with the integer 1 only when SDKInit.isInLua is
        // set; any exception inside the Corona task is caught and printed, so a missing or failing
        // global does not escape the task.
        if (SDKInit.isInLua) {
            LuaHelper.runOnCorona(new ICallBackFunc() {
                @Override
                public void invoke() {
                    try {
                        Log.i(Constants.TAG, "__________j:before");
                        LuaState luaState = CoronaApplication.getLuaState();
                        // This is a plain global rather than a registry reference, so the Lua side
                        // must define onSDKInitComplete by that exact name.
                        luaState.getGlobal("onSDKInitComplete");
                        luaState.pushInteger(new Integer(1));
                        luaState.call(1, 0);
                        Log.i(Constants.TAG, "__________j:after");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }


        // Ad event handler passed to initAD below; the load callbacks set
        // GameActivity.iLoadSuccess to 1 or 0, and completion is forwarded to Lua.
        IACdAQSDKListener ad = new IACdAQSDKListener() {
            @Override
            public void onShowAd(int platform, String type) {

            }

            @Override
            public void onLoadSuccess(int platform, String type) {
                Log.i(Constants.TAG, "adLoadSuccess");
                GameActivity.iLoadSuccess = 1;
            }

            @Override
            public void onLoadFail(int platform, String type, String message) {
                Log.i(Constants.TAG, "adLoadFail");
                GameActivity.iLoadSuccess = 0;
            }

            @Override
            public void onCloseAd(int platform, String type) {
            }

            @Override
            public void onSkippedVideo(int platform, String type) {
            }

            @Override
            public void onCompleteAd(int platform, String type) {
                // Calls the Lua callback stored under ADONCOMPLETE with 1; LuaHelper.unRefKey is
                // called with the same key before the call, but the function fetched by rawGet is
                // already on the stack, so the call still reaches it.
                LuaHelper.runOnCorona(new ICallBackFunc() {
                    @Override
                    public void invoke() {
                        LuaState luaState = CoronaApplication.getLuaState();
                        luaState.rawGet(LuaState.REGISTRYINDEX, SDKExit.LuaRefKey.ADONCOMPLETE);
                        if (luaState.isFunction(-1)) {
                            Log.i(Constants.TAG, "adComplete");
                            LuaHelper.unRefKey(luaState, SDKExit.LuaRefKey.ADONCOMPLETE);
                            luaState.pushInteger(1);
                            luaState.call(1, 0);
                        } else {
                            Log.i(Constants.TAG, "no function CompleteAd");
                            luaState.pop(1);
                        }
                    }
                });
            }
        };


        // The listener object above must exist before this call, since initAD receives it along
        // with the Corona activity.
        GameClientApi.getInstance().initAD(CoronaEnvironment.getCoronaActivity(), 2, ad);
        List<String> lList = new ArrayList();
        lList.add("1");
        GameClientApi.getInstance().isADReady(CoronaEnvironment.getCoronaActivity(), 1);
    }

    /**
     * Forwards the login result to the one-shot LOGINCOMPLETEFUNC callback as a JSON string; uid
     * and token are read inside the Corona task, which is why the parameter is final.
     */
    @Override
    public void onLoginResult(final AQLoginResult aqLoginResult) {
        Log.i(Constants.TAG, "____onLoginResult");
        LuaHelper.runOnCorona(new ICallBackFunc() {
            @Override
            public void invoke() {
                String userID = aqLoginResult.getUid();
                String sessionID = aqLoginResult.getToken();

                // Builds three nested objects keyed "a" and "b"; for uid "42" and token "t" Lua
                // receives
                // {"result":{"a":"","b":""},"user":{"a":"42","b":""},"session":{"a":"t","b":""}},
                // key order aside.
                JSONObject result = new JSONObject();
                try {
                    result.put("a", "");
                    result.put("b", "");
                    JSONObject user = new JSONObject();
                    user.put("a", userID);
                    user.put("b", "");
                    JSONObject session = new JSONObject();
                    session.put("a", sessionID);
                    session.put("b", "");
                    JSONObject loginData = new JSONObject();
                    loginData.put("result", result);
                    loginData.put("user", user);
                    loginData.put("session", session);

                    LuaState luaState = CoronaApplication.getLuaState();
                    luaState.rawGet(LuaState.REGISTRYINDEX, SDKExit.LuaRefKey.LOGINCOMPLETEFUNC);
                    if (luaState.isFunction(-1)) {
                        luaState.unref(LuaState.REGISTRYINDEX, SDKExit.LuaRefKey.LOGINCOMPLETEFUNC);
                        luaState.pushString(loginData.toString());
                        luaState.call(1, 0);
                    } else {
                        luaState.pop(1);
                    }
                } catch (Exception e) {
                    Log.e(Constants.TAG, "onLoginResult callback failed", e);
                }
            }
        });
    }

    /**
     * Notifies Lua of logout by calling the one-shot LOGOUTCOMPLETEFUNC callback with no
     * arguments.
     */
    @Override
    public void onLogout() {
        Log.i(Constants.TAG, "__________j:onlogout1");
        LuaHelper.runOnCorona(new ICallBackFunc() {
            @Override
            public void invoke() {
                Log.i(Constants.TAG, "__________j:onlogout2");
                LuaState luaState = CoronaApplication.getLuaState();
                luaState.rawGet(LuaState.REGISTRYINDEX, SDKExit.LuaRefKey.LOGOUTCOMPLETEFUNC);
                if (luaState.isFunction(-1)) {
                    Log.i(Constants.TAG, "__________j:onlogout3");
                    luaState.unref(LuaState.REGISTRYINDEX, SDKExit.LuaRefKey.LOGOUTCOMPLETEFUNC);
                    luaState.call(0, 0);
                } else {
                    Log.i(Constants.TAG, "__________j:onlogout4");
                    luaState.pop(1);
                }
            }
        });

    }

    /**
     * Calls the one-shot PAYCOMPLETEFUNC callback with a table built from constants: isSuccess 1
     * and a fixed orderID string.
     */
    @Override
    public void onPayResult(AQPayResult aqPayResult) {
        LuaHelper.runOnCorona(new ICallBackFunc() {
            @Override
            public void invoke() {
                LuaState luaState = CoronaApplication.getLuaState();
                luaState.rawGet(LuaState.REGISTRYINDEX, SDKExit.LuaRefKey.PAYCOMPLETEFUNC);
                if (luaState.isFunction(-1)) {
                    luaState.unref(LuaState.REGISTRYINDEX, SDKExit.LuaRefKey.PAYCOMPLETEFUNC);
                    // After each push the table sits at index -2 beneath the value; setField pops
                    // the value into the table, leaving function and table on the stack for
                    // call(1, 0).
                    luaState.newTable();
                    luaState.pushInteger(1);
                    luaState.setField(-2, "isSuccess");
                    luaState.pushString("fffff");
                    luaState.setField(-2, "orderID");
                    Log.i(Constants.TAG, "before call calback");
                    luaState.call(1, 0);
                    Log.i(Constants.TAG, "after call calback");
                } else {
                    luaState.pop(1);
                }
            }
        });

    }

    /**
     * Maps result codes to Lua notifications: 2 calls INITCOMPLETEFUNC with (0, 2), 11 calls
     * PAYCOMPLETEFUNC with isSuccess 0 and an empty orderID; any other code, for example 5, leaves
     * run null so nothing is scheduled.
     */
    @Override
    public void onResult(int code, String msg) {
        ICallBackFunc run = null;
        switch (code) {
            case 2:
                Log.i("PYTAG", "____FAILE");
                run = new ICallBackFunc() {
                    @Override
                    public void invoke() {
                        LuaState luaState = CoronaApplication.getLuaState();
                        // No unref follows this fetch, so the INITCOMPLETEFUNC reference stays
                        // registered.
                        luaState.rawGet(LuaState.REGISTRYINDEX, SDKExit.LuaRefKey.INITCOMPLETEFUNC);
                        luaState.pushInteger(0);
                        luaState.pushInteger(2);
                        luaState.call(2, 0);
                    }
                };
                break;
            case 11:
                run = new ICallBackFunc() {
                    @Override
                    public void invoke() {
                        LuaState luaState = CoronaApplication.getLuaState();
                        luaState.rawGet(LuaState.REGISTRYINDEX, SDKExit.LuaRefKey.PAYCOMPLETEFUNC);
                        if (luaState.isFunction(-1)) {
                            luaState.unref(LuaState.REGISTRYINDEX, SDKExit.LuaRefKey.PAYCOMPLETEFUNC);
                            luaState.newTable();
                            // The table's absolute index, so setField still targets it after a
                            // value is pushed on top.
                            int table = luaState.getTop();
                            luaState.pushInteger(0);
                            luaState.setField(table, "isSuccess");
                            luaState.pushString("");
                            luaState.setField(table, "orderID");
                            luaState.call(1, 0);
                        } else {
                            luaState.pop(1);
                        }
                    }
                };
                break;
        }

        // Scheduling happens once after the switch, so both cases share a single runOnCorona call.
        if (run != null)
            LuaHelper.runOnCorona(run);
    }

    /**
     * Authentication results are ignored.
     */
    @Override
    public void onAuthResult(boolean status, int code, String msg, String uuid) {

    }

    /**
     * Stores bindState in GameActivity.bindState on the calling thread, so Java code can read it
     * before the Lua task runs, then calls the one-shot BINDACCOUNTCOMPLETE callback with no
     * arguments.
     */
    @Override
    public void onBindResult(long bindState) {
        GameActivity.bindState = bindState;
        LuaHelper.runOnCorona(new ICallBackFunc() {
            @Override
            public void invoke() {
                Log.i(Constants.TAG, "__________onBindResult");
                LuaState luaState = CoronaApplication.getLuaState();
                luaState.rawGet(LuaState.REGISTRYINDEX, SDKExit.LuaRefKey.BINDACCOUNTCOMPLETE);
                if (luaState.isFunction(-1)) {
                    Log.i(Constants.TAG, "__________onBindResult before");
                    luaState.unref(LuaState.REGISTRYINDEX, SDKExit.LuaRefKey.BINDACCOUNTCOMPLETE);
                    luaState.call(0, 0);
                    Log.i(Constants.TAG, "__________onBindResult after");
                } else {
                    luaState.pop(1);
                }
            }
        });
    }
}
