/*
 * Runs VK login for the account module. Construction registers an activity-result hook with CKSDK,
 * and login stores the caller's callback and opens VK's auth screen with wall and photos scopes.
 * When the screen returns, the hook passes the result to the VK SDK. The VK SDK's callback turns
 * the token into a thirdId/thirdToken object, or a failure, for the stored AuthCallBack. A new
 * instance is built whenever a different Activity is passed.
 */
package com.ck.sdk.account.thirdlogin;

import android.app.Activity;
import android.content.Intent;

import com.ck.sdk.ActivityCallbackAdapter;
import com.ck.sdk.CKSDK;
import com.ck.sdk.account.thirdlogin.interfaces.AuthCallBack;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.utils.LogUtil;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: Vk的登录管理
 */
public class VKLoginSDK {

    protected static final String TAG = VKLoginSDK.class.getSimpleName();
    private Activity context;
    private static VKLoginSDK instance = null;
    private AuthCallBack callback;

    public static VKLoginSDK getInstance(Activity context){
        // Activities are compared by reference. A new Activity creates a fresh instance, which
        // registers its hook again through init and starts with no stored callback.
        if(instance == null || instance.context != context){
            instance = new VKLoginSDK(context);
        }
        return instance;
    }

    private VKLoginSDK(Activity context){
        this.context = context;
        init();
    }



    /**
     * Both reporting helpers drop the result silently while login has not been called, because
     * callback stays null until then.
     */
    private void vKLoginCallbackSuc(JSONObject jsonObject) {
        if(callback != null){
            callback.authSuccess(jsonObject, ThirdPlatFromType.vk.index);
        }
    }

    private void vKLoginCallbackFail() {
        if(callback != null){
            callback.authFailed();
        }
    }


    private void setActivityCallBack(){
        //设置登录回调监听
        CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                LogUtil.iT(TAG, "requestCode = " + requestCode + "; resultCode=" + resultCode);
                // VK授权界面返回的请求码
                if(requestCode == 282){
                    // This local VKAuthCallback shadows the AuthCallBack field of the same name.
                    // The field is reached only through vKLoginCallbackSuc and
                    // vKLoginCallbackFail.
                    VKAuthCallback callback = new VKAuthCallback() {
                        @Override
                        public void onLogin(VKAccessToken token) {
                            LogUtil.iT(TAG, "vk登录成功");
                            // userId is a boxed Integer. JSONObject.put stores it as a number, or
                            // removes the key if it is null.
                            Integer userId = token.getUserId();
                            String accessToken = token.getAccessToken();

                            JSONObject verifyInfo = new JSONObject();
                            try {
                                verifyInfo.put("thirdId", userId);
                                verifyInfo.put("thirdToken", accessToken);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            vKLoginCallbackSuc(verifyInfo);
                        }

                        @Override
                        public void onLoginFailed(int errorCode) {
                            vKLoginCallbackFail();
                        }
                    };

                    // VK.onActivityResult returns whether it handled the result. When data is null
                    // or VK did not handle it, the adapter's default handling runs.
                    if (data == null || !VK.onActivityResult(requestCode, resultCode, data, callback)) {
                        super.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }

        });
    }

    /**
     * 初始化
     */
    public void init() {
        LogUtil.iT(TAG, "VK初始化");
        setActivityCallBack();
    }

    /**
     * 开始登录
     */
    public void login(AuthCallBack callback) {
        LogUtil.iT(TAG, "vk登录");
        // The callback is stored before VK.login so that the result hook can report to it when the
        // auth screen returns.
        this.callback = callback;

        ArrayList<VKScope> list = new ArrayList<>();
        list.add(VKScope.WALL);
        list.add(VKScope.PHOTOS);
        VK.login(context, list);
    }
}
