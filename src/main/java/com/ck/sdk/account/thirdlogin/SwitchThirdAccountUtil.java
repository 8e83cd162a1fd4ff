/*
 * Switches the session to the account linked to a third-party login. switchAccount starts that
 * platform's login with switchCallBack, and Twitter is wired through initSwitchTwitterLoginButton.
 * On auth success, a login event is recorded and ApiClient.switchAccount is sent with the
 * third-party id and token. switchRequestGsonCallback shows a progress dialog for the request. On
 * success it stores the new uid, tokens, bind state, email and sometimes the username, notifies
 * CKSDK, fires register and login events, and sends a UserResult to CKAccountCenter. A single
 * instance keeps the latest Activity and a dialog built on it.
 */
package com.ck.sdk.account.thirdlogin;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.callback.UserResult;
import com.ck.sdk.account.constants.AccountConstants;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.thirdlogin.interfaces.AuthCallBack;
import com.ck.sdk.account.thirdlogin.interfaces.SwitchAccountCallBack;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.ck.sdk.widget.CustomDialog;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * 用于第三方切换账号
 *
 */
public class SwitchThirdAccountUtil {
    private static SwitchThirdAccountUtil instance;
    private Activity context;
    private SwitchAccountCallBack switchAccountCallBack;
    private static final String TAG = SwitchThirdAccountUtil.class.getSimpleName();
    public static int authResultTypeSwith = 1;
    /**
     * Built on the current Activity. It is shown in onBefore and dismissed in onAfter of each
     * switch request.
     */
    private CustomDialog progressDialog ;
    /**
     * Process-wide singleton. The latest Activity passed in is kept, and the progress dialog is
     * rebuilt on it whenever the Activity changes.
     */
    public static SwitchThirdAccountUtil getInstance(Activity context) {
        if (instance == null) {
            instance = new SwitchThirdAccountUtil(context);
        } else if (instance.context != context) {
            instance.context = context;
            instance.progressDialog = new CustomDialog(context, UniR.getStyleId("CustomDialog"));
        }
        return instance;
    }

    private SwitchThirdAccountUtil(Activity context) {
        this.context = context;
        progressDialog = new CustomDialog(this.context, UniR.getStyleId("CustomDialog"));
    }
    //切换账号信息回调
    public void setSwitchAccountCallBack(SwitchAccountCallBack switchAccountCallBack) {
        this.switchAccountCallBack = switchAccountCallBack;
    }

    //切换账号auth回调----------------------------------------------------------------------------------------
    AuthCallBack switchCallBack = new AuthCallBack() {
        @Override
        public void authSuccess(JSONObject jsonObject, int platFormType) {
            LogUtil.iT(TAG, "switchCallBack");
            String thirdAccountId = jsonObject.optString("thirdId");
            String thirdAccountToken = jsonObject.optString("thirdToken");
            //统计登录事件
            submitLogInEvent(platFormType);
            ApiClient.switchAccount(thirdAccountId, platFormType, thirdAccountToken,"", switchRequestGsonCallback);
        }

        @Override
        public void authFailed() {

        }

    };

    //切换账号请求网络回调--------------------------------------------
    GsonCallback switchRequestGsonCallback = new GsonCallback() {
        @Override
        public void onResponse(ResponseResult response, int id) {
            int errCode = response.result.code;
            if (errCode == ApiClient.SUCCUSS_CODE) {
                // switchSuccess fires before any stored data is written, so a listener that reads
                // SPAccountUtil inside it still sees the previous account's values.
                onSwitchSuccess();
                // The stored bind state still belongs to the previous account here, because it is
                // overwritten only further down.
                if (response.user.bindState>0 && SPAccountUtil.getBindState(context)==0){
                    CKAppEvents.getInstance().setEvent("First_BindAccount");
                }
                // The username is cached only when it is non-empty and AppUtil.isBindCK accepts
                // the bind state. It is stored both under the loginUid key and as the current
                // username.
                if (!TextUtils.isEmpty(response.user.username)&&AppUtil.isBindCK(response.user.bindState)){
                    SPAccountUtil.setString(context,response.user.loginUid,response.user.username);
                    SPAccountUtil.setUsername(context,response.user.username);
                }
                //缓存到本地
                SPUtil.setBoolean(context, "isLogoutSucc", false);
                SPAccountUtil.setLoginUid(context,response.user.loginUid);
                // Both session values are kept: loginToken here and token a few lines down.
                SPAccountUtil.setLoginToken(context,response.session.loginToken);
                SPAccountUtil.setBindState(context,response.user.bindState);
                SPUtil.setLong(context, "bindstate", response.user.bindState);
                SPAccountUtil.setEmail(context,response.user.email);
                SPAccountUtil.setToken(context,response.session.token);
                //绑定的回调
                CKSDK.getInstance().onBindResult(response.user.bindState);
                // 回调成功信息
                UserResult userResult = new UserResult();
                // Success is reported as code 0, and the result's username carries the loginUid,
                // not response.user.username.
                userResult.code = 0;
                userResult.username = response.user.loginUid;
                userResult.token = response.session.token;
                userResult.number = response.user.number;
                userResult.time = response.user.time;
                LogUtil.iT("userResult.username",userResult.username);
                // The register event fires only when isRegister is 1. The login event follows on
                // every success.
                if (response.user.isRegister==1) {
                    CKAppEvents.getInstance().register(userResult.username);
                }
                CKAppEvents.getInstance().login(userResult.username);
                CKAccountCenter.getInstance().senduserCallback(userResult);
            } else {

                // The mapped message is only logged, while the toast shows the server's own
                // message.
                String msg = ApiClient.getErrorMsg(context, errCode);
                LogUtil.iT(TAG, "switchRequestGsonCallback 错误信息：" + msg);
                Toast.makeText(context, response.result.message, Toast.LENGTH_SHORT).show();
                onSwitchFail();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            LogUtil.iT(TAG, "onError()=" + e.toString());
            onSwitchFail();
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            // Paired with the dismiss in onAfter, so the dialog covers the request from start to
            // end.
            progressDialog.show();
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            progressDialog.dismiss();
        }
    };

    public void initSwitchTwitterLoginButton(TwitterLoginButton btnTwitterLogin) {
        // Twitter results from this button run the same switch flow as the other platforms.
        TwitterLoginSDK.getInstance(context).initTwitterCallBack(btnTwitterLogin, switchCallBack);
    }

    public void switchAccount(int platFormtype) {
        // Any other platform value starts nothing, and no switch callback fires.
        if (platFormtype == ThirdPlatFromType.FB.index) {
            FBLoginSDKV2.getInstance(context).login(switchCallBack);
        } else if (platFormtype == ThirdPlatFromType.Google.index) {
            GoogleLoginV2.getInstance(context).login(switchCallBack);
        } else if (platFormtype == ThirdPlatFromType.vk.index) {
            VKLoginSDK.getInstance(context).login(switchCallBack);
        }
    }

    /**
     * Only Facebook, Google and Twitter are recorded; a VK switch sends no login event.
     */
    protected void submitLogInEvent(int loginType) {
        if (ThirdPlatFromType.FB.index == loginType) {
            //统计facebook登录
            SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_FB_LOGIN);
        } else if (ThirdPlatFromType.Google.index == loginType) {
            //统计google登录
            SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_GG_LOGIN);
        } else if (ThirdPlatFromType.Twitter.index == loginType) {
            //twitter登录
            SubmitExtraDataUtil.submitOrSaveData(AccountConstants.TYPE_TW_LOGIN);
        }
    }

    //切换账号结果接口回调----------------------------------------------------------------------------------------
    private void onSwitchSuccess() {
        if (switchAccountCallBack != null) {
            switchAccountCallBack.switchSuccess();
        }
    }

    private void onSwitchFail() {
        if (switchAccountCallBack != null) {
            switchAccountCallBack.switchFail();
        }
    }
}
