/*
 * Binds a third-party account to the account that is already logged in. bindAccount records the
 * platform and starts that platform's login with bindAuthCallBack, and Twitter is wired instead
 * through initBindTwitterLoginButton. On auth success, the third-party id and token plus the
 * stored login uid and token go to ApiClient.bindThirdAccount. bindRequestGsonCallback then
 * updates the stored bind state, notifies CKSDK and the BindAccountCallBack, and shows the server
 * message. A failed response logs out of Google or Facebook and reports bindFail. A single
 * instance holds the current Activity, platform and callback.
 */
package com.ck.sdk.account.thirdlogin;

import android.app.Activity;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.thirdlogin.interfaces.AuthCallBack;
import com.ck.sdk.account.thirdlogin.interfaces.BindAccountCallBack;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * 绑定第三方账号
 *
 */
public class BindThirdAccountUtil {
    private static BindThirdAccountUtil instance;
    private Activity context;
    private BindAccountCallBack bindAccountCallBack;
    /**
     * Set only by bindAccount. The failure branch reads it to pick which SDK to log out of,
     * whichever platform the auth success reported.
     */
    private int platFormtype;
    private static final String TAG = BindThirdAccountUtil.class.getSimpleName();
    public static int authResultTypeBind = 2;
    /**
     * Process-wide singleton. Each call points it at the Activity passed in, so later calls
     * with another Activity use that one.
     */
    public static BindThirdAccountUtil getInstance(Activity context) {
        if (instance == null) {
            instance = new BindThirdAccountUtil(context);
        } else {
            instance.context = context;
        }
        return instance;
    }

    private BindThirdAccountUtil(Activity context) {
        this.context = context;
    }

    //绑定账号信息回调
    public void setBindCallBack(BindAccountCallBack bindAccountCallBack) {
        // May stay null, since onBindSuccess and onBindFail check for it before calling.
        this.bindAccountCallBack = bindAccountCallBack;
    }

//绑定账号auth回调----------------------------------------------------------------------------------------
    AuthCallBack bindAuthCallBack = new AuthCallBack() {
        @Override
        public void authSuccess(JSONObject jsonObject, int platFormtype) {
            LogUtil.iT(TAG, "authSuccess  platFormtype="+platFormtype);
            // optString gives an empty string for a missing key, so the bind request still goes
            // out with empty values.
            String thirdAccountId = jsonObject.optString("thirdId");
            String thirdAccountToken = jsonObject.optString("thirdToken");
            // Ties the bind to whichever account's uid and token are stored locally at this
            // moment.
            String loginUid = SPAccountUtil.getLoginUid(context);
            String loginToken = SPAccountUtil.getLoginToken(context);
            ApiClient.bindThirdAccount(platFormtype, loginUid, loginToken, thirdAccountId, thirdAccountToken, bindRequestGsonCallback);
        }

        @Override
        public void authFailed() {

        }
    };

    //绑定账号请求网络回调--------------------------------------------
    GsonCallback bindRequestGsonCallback = new GsonCallback() {
        @Override
        public void onResponse(ResponseResult response, int id) {
            if (response.result.code==ApiClient.SUCCUSS_CODE){
                // Read before the next line overwrites it; otherwise the first-bind check could
                // never see 0.
                long oldBindState = SPAccountUtil.getBindState(context);
                SPAccountUtil.setBindState(context,response.user.bindState);
                boolean isFirstBind=false;
                // Example: stored 0 and new 1 fires First_BindAccount and passes isFirstBind true,
                // while stored 1 and new 3 does neither.
                if (response.user.bindState>0 && oldBindState==0){
                    CKAppEvents.getInstance().setEvent("First_BindAccount");
                    isFirstBind=true;
                }
                //绑定的回调
                CKSDK.getInstance().onBindResult(response.user.bindState);
                onBindSuccess(response.user.bindState,isFirstBind);
                // The bind state is kept twice, through SPAccountUtil and under the "bindstate"
                // key in SPUtil.
                SPUtil.setLong(context, "bindstate", response.user.bindState);
                Toast.makeText(context, response.result.message, Toast.LENGTH_SHORT).show();
            } else{
                //退出第三方登录
                if (platFormtype == ThirdPlatFromType.Google.index) {
                    GoogleLoginV2.getInstance(context).logout();
                } else if (platFormtype == ThirdPlatFromType.FB.index) {
                    FBLoginSDKV2.getInstance(context).logout();
                }
                LogUtil.iT(TAG, "bindRequestGsonCallback 错误信息：" + response.result.message);
                Toast.makeText(context, response.result.message, Toast.LENGTH_SHORT).show();
                onBindFail();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            LogUtil.iT(TAG, "onError()=" + e.toString());
            onBindFail();
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
        }
    };

    public void initBindTwitterLoginButton( TwitterLoginButton btnTwitterLogin) {
        LogUtil.iT(TAG,"context:"+context);
        // Twitter auth results from this button go through the same bind flow as the other
        // platforms.
        TwitterLoginSDK.getInstance(context).initTwitterCallBack(btnTwitterLogin, bindAuthCallBack);
    }

    public void bindAccount(int platFormtype) {
        this.platFormtype = platFormtype;
        // Any other platform value starts nothing, and no bind callback fires.
        if (platFormtype == ThirdPlatFromType.FB.index) {
            FBLoginSDKV2.getInstance(context).login(bindAuthCallBack);
        } else if (platFormtype == ThirdPlatFromType.Google.index) {
            GoogleLoginV2.getInstance(context).login(bindAuthCallBack);
        } else if (platFormtype == ThirdPlatFromType.vk.index) {
            VKLoginSDK.getInstance(context).login(bindAuthCallBack);
        }
    }

//绑定账号结果接口回调----------------------------------------------------------------------------------------

    private void onBindSuccess(long bindState,boolean isFirstBind) {
        if (bindAccountCallBack != null) {
            bindAccountCallBack.bindSuccess(bindState,isFirstBind);
        }
    }

    private void onBindFail() {
        if (bindAccountCallBack != null) {
            bindAccountCallBack.bindFail();
        }
    }
}
