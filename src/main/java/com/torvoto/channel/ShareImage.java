/*
 * Backs the Lua function shareImage: argument 1 is a local image path, argument 2 a link, and the
 * last argument the completion function, kept in the registry under SHAREONCOMPLETE. The share
 * request is sent on the UI thread, and the SDK callback hops to the Corona thread to call the
 * stored function with 1 on success or 0 on cancel.
 */
package com.torvoto.channel;

import android.util.Log;

import com.a.q.aq.GameClientApi;
import com.a.q.aq.domain.AQShareParams;
import com.a.q.aq.plugins.AQShare;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.Constants;
import com.torvoto.CoronaApplication;
import com.torvoto.util.ICallBackFunc;
import com.torvoto.util.LuaHelper;

public class ShareImage implements NamedJavaFunction {
    public ShareImage(){}

    @Override
    public String getName() {
        return "shareImage";
    }

    public int status = -1;

    @Override
    public int invoke(LuaState luaState) {

        // Frees the reference from an earlier share, since the stored one is not released after
        // its callback runs.
        if (SDKExit.LuaRefKey.SHAREONCOMPLETE > 0) {
            LuaHelper.unRefKey(luaState, SDKExit.LuaRefKey.SHAREONCOMPLETE);
        }
        // Index -1 is the top of the stack, so the callback must be the last argument: for
        // shareImage(img, url, fn) the stack is img, url, fn and fn is copied.
        luaState.pushValue(-1);
        SDKExit.LuaRefKey.SHAREONCOMPLETE = luaState.ref(LuaState.REGISTRYINDEX);
        String imgPath  = luaState.toString(1);
        String linkPath = luaState.toString(2);
        final AQShareParams params = new AQShareParams();

        // Title and content are fixed strings; only the image path and link come from Lua.
        params.setTitle("I'm a title");
        params.setContent("I'm a content");
        params.setImgLocalFullPath(imgPath);//分享图片
        params.setContentUrl(linkPath);//分享链接

        Log.i(Constants.TAG, "imgPath:" + imgPath);

        AQShare.ShareCallback callBack = new AQShare.ShareCallback() {
            @Override
            public void onSuccess() {
                Log.i(Constants.TAG, "share success");
                LuaHelper.runOnCorona(new ICallBackFunc() {
                    @Override
                    public void invoke() {
                        LuaState luaState = CoronaApplication.getLuaState();
                        Log.i(Constants.TAG, "SDKExit.LuaRefKey.SHAREONCOMPLETE:" + SDKExit.LuaRefKey.SHAREONCOMPLETE);
                        // Looks up SHAREONCOMPLETE when the callback fires, so a later shareImage
                        // call that replaced it decides which function runs.
                        luaState.rawGet(LuaState.REGISTRYINDEX, SDKExit.LuaRefKey.SHAREONCOMPLETE);
                        if (luaState.isFunction(-1)) {
                            Log.i(Constants.TAG, "x:1");
                            luaState.pushInteger(1);
                            luaState.call(1, 0);
                        } else {
                            Log.i(Constants.TAG, "no function");
                            // Popping the non-function value leaves the stack as it was before
                            // rawGet.
                            luaState.pop(1);
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                Log.i(Constants.TAG, "share fail");
                LuaHelper.runOnCorona(new ICallBackFunc() {
                    @Override
                    public void invoke() {
                        LuaState luaState = CoronaApplication.getLuaState();
                        Log.i(Constants.TAG, "SDKExit.LuaRefKey.SHAREONCOMPLETE:" + SDKExit.LuaRefKey.SHAREONCOMPLETE);
                        luaState.rawGet(LuaState.REGISTRYINDEX, SDKExit.LuaRefKey.SHAREONCOMPLETE);
                        if (luaState.isFunction(-1)) {
                            Log.i(Constants.TAG, "x:0");
                            luaState.pushInteger(0);
                            luaState.call(1, 0);
                        } else {
                            Log.i(Constants.TAG, "no function");
                            luaState.pop(1);
                        }
                    }
                });
            }
        };

        Log.i(Constants.TAG, "share start");
        CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        // Only the SDK call moves to the UI thread; invoke returns 0 results to Lua at once,
        // without waiting for the share.
        coronaActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameClientApi.getInstance().share(params, callBack);
            }
        });

        return 0;
    }
}
