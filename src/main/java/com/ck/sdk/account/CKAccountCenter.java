/*
 * Runs the SDK account login and reports its result to the game. login picks one path from what is
 * saved in preferences: the login dialog after a logout, a uid/token login, a member-number
 * switch, a saved username/password switch, or an auto-register once the terms are accepted. Each
 * request goes through ApiClient with one of two GsonCallback fields. On success sendDataTocp
 * saves the session and passes a UserResult to the UserCallback; on failure loginFailTips offers a
 * token retry or the login dialog. init must run first, because login and the callbacks use the
 * activity and progress dialog it sets.
 */
package com.ck.sdk.account;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.account.bean.InitParam;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.callback.UserCallback;
import com.ck.sdk.account.callback.UserResult;
import com.ck.sdk.account.constants.TrConstants;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.http.okhttp.callback.Callback;
import com.ck.sdk.account.thirdlogin.TwitterLoginSDK;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.account.utils.AccountVersion;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.MD5;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.account.widget.AccountCenterDialog;
import com.ck.sdk.account.widget.LoginDialog;
import com.ck.sdk.account.widget.LoginFailTipsDialog;
import com.ck.sdk.account.widget.TermsDialog;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.ck.sdk.widget.CustomDialog;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class CKAccountCenter {

    protected static final String TAG = CKAccountCenter.class.getSimpleName();

    /**
     * Lazily created by getInstance through the private constructor; the public constructor never
     * assigns it.
     */
    private static CKAccountCenter ckAccountCenter;
    static String token;
    static String username;
    private UserCallback userCallback;
    private CustomDialog progressDialog;
    private Activity activity;
    private String currentUsername;
    /**
     * Plain password, set only on the saved username/password path; sendDataTocp may write it back
     * to preferences.
     */
    private String currentPassword;
    private int loginType;
    /**
     * Set to true just before a uid/token login and cleared only when gsonCallback succeeds;
     * loginFailTips reads it to decide whether to offer a token retry.
     */
    private boolean isUidTokenLogin = false;
    /**
     * Set before an auto-register request; the next gsonCallback success reports one registration
     * event and clears it.
     */
    private boolean isregister = false;
    public LoginDialog loginDailog; //登录dialog
    private InitParam initParam;

    private CKAccountCenter() {
    }

    public CKAccountCenter(InitParam initParam) {
        this.initParam = initParam;
    }

    /**
     * The first call creates an instance with no activity or InitParam, so init must be called on
     * it before login.
     */
    public static CKAccountCenter getInstance() {
        if (ckAccountCenter == null) {
            ckAccountCenter = new CKAccountCenter();
        }
        return ckAccountCenter;
    }

    /**
     * The Twitter SDK is set up only when the flag is exactly 1. The progress dialog created here
     * is the one both callbacks show and dismiss.
     */
    public void init(Activity activity, InitParam initParam) {
        this.activity = activity;
        this.initParam = initParam;
        if (initParam.getOpenTwitterLogin() == 1) {
            TwitterLoginSDK.getInstance(CKSDK.getInstance().getApplication());
        }
        GameState.sdkVersionAccount = AccountVersion.SDK_VERSION;
        progressDialog = new CustomDialog(this.activity, UniR.getStyleId("CustomDialog"));
    }


    /**
     * Saves the callback for later use by senduserCallback, then takes the first matching branch:
     * offline, logged out, saved uid and token, saved member number, saved username, first run.
     */
    public void login(UserCallback userCallback) {
        this.userCallback = userCallback;
        LogUtil.iT(TAG, "login");
        String netTips;
        //无网友好提示
        if (!DeviceUtil.isNetWorkAvailable(activity)) {
            netTips = activity.getString(ResourceUtils.getStringId(activity, "ck_account_network_anomaly"));
            Toast.makeText(activity, netTips, Toast.LENGTH_SHORT).show();
            return;
        }
        LogUtil.iT(TAG, "login：" + SPUtil.getBoolean(activity, "isLogoutSucc", false));
        // After a successful logout, saved credentials are ignored and the user must log in
        // through the dialog.
        if (SPUtil.getBoolean(activity, "isLogoutSucc", false)) {
            LogUtil.iT(TAG, "登出：");
            showLoginDialog();
        } else {
            LogUtil.iT(TAG, "登录");
            String loginUid = SPAccountUtil.getLoginUid(activity);
            String loginToken = SPAccountUtil.getLoginToken(activity);
            //本地有loginUid和loginToken，直接用token登录
            if (!TextUtils.isEmpty(loginUid) && !TextUtils.isEmpty(loginToken)) {
                LogUtil.iT(TAG, "loginUid：" + loginUid);
                LogUtil.iT(TAG, "loginToken：******");
                isUidTokenLogin = true;
                SubmitExtraDataUtil.submitOrSaveData(111);
                ApiClient.loginWithToken(loginUid, loginToken, gsonCallback);
            } else {
                String memberNo = SPUtil.getString(activity, TrConstants.TravelletLoginIdKey, "");
                LogUtil.iT(TAG, "memberNo:" + memberNo);
                // The member number read from preferences is sent with the VI100D platform index
                // and the shared gsonCallback.
                if (!TextUtils.isEmpty(memberNo)) {
                    ApiClient.switchAccount(memberNo, ThirdPlatFromType.VI100D.index, "", "", gsonCallback);
                } else {
                    //本地有账号密码
                    String name = SPAccountUtil.getUsername(activity);
                    String password = SPAccountUtil.getPassword(activity);

                    LogUtil.iT(TAG, "name:" + name);
                    LogUtil.iT(TAG, "password:" + (TextUtils.isEmpty(password) ? "" : "******"));
                    if (!TextUtils.isEmpty(name)) {
                        // A saved name with no saved password cannot log in automatically, so the
                        // dialog is shown instead.
                        if (!TextUtils.isEmpty(password)) {
                            currentUsername = name;
                            currentPassword = password;
                            // Only the MD5 hash is sent. The plain value stays in currentPassword
                            // so sendDataTocp can save it after success.
                            String passwordMD5 = MD5.md5(password);
                            SubmitExtraDataUtil.submitOrSaveData(210);
                            ApiClient.switchAccount(name, ThirdPlatFromType.CK.index, "", passwordMD5, ckGsonCallback);
                        } else {
                            showLoginDialog();
                        }
                    } else {
                        //第一次进游戏
                        boolean isAgree = SPUtil.getBoolean(activity, "isAgree", false);
                        // isAgree is stored once the terms are accepted. Later first-run launches
                        // register at once without showing TermsDialog again.
                        if (isAgree) {
                            LogUtil.iT(TAG, "同意了条款，但没有loginUid和loginToken ，isAgree:" + isAgree);
                            isregister = true;
                            SubmitExtraDataUtil.submitOrSaveData(111);
                            ApiClient.autoRegisterLogin(gsonCallback);
                        } else {
                            final TermsDialog termsDialog = new TermsDialog(activity);
                            termsDialog.show();
                            termsDialog.setOnAgreeClickListener(new TermsDialog.OnAgreeClickListener() {
                                @Override
                                public void onAgree(Dialog dialog) {
                                    SPUtil.setBoolean(activity, "isAgree", true);
                                    isregister = true;
                                    LogUtil.iT(TAG, "第一次进，同意条款，拿loginUid和loginToken");
                                    SubmitExtraDataUtil.submitOrSaveData(1121);
                                    SubmitExtraDataUtil.submitOrSaveData(111);
                                    ApiClient.autoRegisterLogin(gsonCallback);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    //账号密码登录反馈
    GsonCallback ckGsonCallback = new GsonCallback() {

        @Override
        public void onError(Call call, Exception e, int id) {
            SubmitExtraDataUtil.submitOrSaveData(null, 214, null, null, "网络异常", null);
            loginFailTips();
        }

        @Override
        public void onResponse(ResponseResult response, int id) {
            // The outcome is decided only by response.result.a matching ApiClient.SUCCUSS_CODE;
            // any other value is turned into a message by getErrorMsg.
            int code = response.result.a;
            if (code == ApiClient.SUCCUSS_CODE) {

                LogUtil.iT(TAG, "ckGsonCallback,response.user.a:" + response.user.a + ",user.b:" + response.user.b
                        + ",session.d：******" + "user.n:" + response.user.n + ",user.o:" + response.user.o);
                SubmitExtraDataUtil.submitOrSaveData(212);
                sendDataTocp(response);
            } else {
                String codeMsg = ApiClient.getErrorMsg(activity, code);
                LogUtil.iT(TAG, "登陆错误信息：" + codeMsg);
                SubmitExtraDataUtil.submitOrSaveData(null, 214, null, code + "", codeMsg, null);
                loginFailTips();
            }
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            // progressDialog is created in init, so it is null if init never ran; this check skips
            // the spinner in that case.
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    };

    //游戏初始化 自动登录游戏反馈
    GsonCallback gsonCallback = new GsonCallback() {
        @Override
        public void onResponse(ResponseResult response, int id) {
            int code = response.result.a;
            if (code == ApiClient.SUCCUSS_CODE) {
                // Cleared so that a later failure, for example a password login, goes straight to
                // the login dialog and not the token-retry dialog.
                isUidTokenLogin = false;
                //已绑定但本地未记录绑定状态时上报首次绑定事件
                if (response.user.o > 0
                        && SPAccountUtil.getBindState(activity) == 0) {

                    CKAppEvents.getInstance().setEvent("First_BindAccount");
                }
                LogUtil.iT(TAG, "gsonCallback,response.user.a:" + response.user.a + ",user.b:" + response.user.b
                        + ",session.d：******" + "user.n:" + response.user.n + ",user.o:" + response.user.o);
                if (isregister) {
                    isregister = false;
                    CKAppEvents.getInstance().register(response.user.n);
                }
                SubmitExtraDataUtil.submitOrSaveData(113);
                sendDataTocp(response);
            } else {
                String codeMsg = ApiClient.getErrorMsg(activity, code);
                LogUtil.iT(TAG, "登陆错误信息：" + codeMsg);
                // A server error and a network error (onError below) are both reported with code
                // 115 and both go through loginFailTips.
                SubmitExtraDataUtil.submitOrSaveData(null, 115, null, code + "", codeMsg, null);
                loginFailTips();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            LogUtil.iT(TAG, "onError()=" + e.toString());
            SubmitExtraDataUtil.submitOrSaveData(null, 115, null, "", "网络异常", null);
            loginFailTips();
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Saves the uid, token and bind state before calling the game back, so the next login call can
     * take the uid/token branch.
     */
    public void sendDataTocp(ResponseResult response) {
        //保存对应值
        SPAccountUtil.setLoginUid(activity, response.user.n);
        SPAccountUtil.setLoginToken(activity, response.session.d);
        SPAccountUtil.setBindState(activity, response.user.o);
        // The bind state is also stored as a long under the key "bindstate", in addition to
        // SPAccountUtil.setBindState.
        SPUtil.setLong(activity, "bindstate", response.user.o);
        String name = response.user.a;
        if (!TextUtils.isEmpty(name)) {
            // The username and password are saved only when AppUtil.isBindCK accepts
            // response.user.o.
            if (AppUtil.isBindCK(response.user.o)) {
                // A login without a typed password keeps the password saved for the same account.
                boolean sameName = name.equals(SPAccountUtil.getUsername(activity));
                SPAccountUtil.setUsername(activity, name);
                // Example: preferences hold name "x" with a password, and a token login returns
                // "x" with currentPassword empty. sameName is true and the password is empty, so
                // the saved password stays. If it returns "y", the password is overwritten with
                // currentPassword.
                if (!sameName || !TextUtils.isEmpty(currentPassword)) {
                    SPAccountUtil.setPassword(activity, currentPassword);
                }
                // Also stores response.user.a under the key response.user.n.
                SPAccountUtil.setString(activity, response.user.n, response.user.a);
            }

        }
        SPAccountUtil.setEmail(activity, response.user.d);
        SPAccountUtil.setToken(activity, response.session.a);

        UserResult userResult = new UserResult();
        // Only the success path builds a UserResult, so its code is always 0 here. Failures never
        // reach the game callback and go to loginFailTips instead.
        userResult.code = 0;
        userResult.username = response.user.n;
        userResult.token = response.session.a;
        userResult.number = response.user.q;
        userResult.time = response.user.r;
        LogUtil.iT(TAG, "userResult.username:" + userResult.username);
        //登入归因 属性 游戏使用
        CKAppEvents.getInstance().login(userResult.username);
        senduserCallback(userResult);
    }

    /**
     * The login dialog is dismissed before onFinish runs. With no callback registered, the result
     * is only logged and the dialog stays open.
     */
    public void senduserCallback(UserResult userResult) {
        if (userCallback != null) {
            dismissLoginDialog();
            userCallback.onFinish(userResult);
        } else {
            LogUtil.iT(TAG, "userCallback 登陆回调为空");
        }
    }

    /**
     * Built from CKSDK parameters only when neither the constructor nor init supplied an
     * InitParam; the built value is cached in the field.
     */
    public InitParam getInitParam() {
        if (initParam == null) {
            initParam = new InitParam();
            initParam.setCkAppId(String.valueOf(CKSDK.getInstance().getCKAppID()));
            initParam.setCkChannel(String.valueOf(CKSDK.getInstance().getCurrChannel()));
            initParam.setCkSubAppId("" + CKSDK.getInstance().getSubCKAppId());
            initParam.setOpenFBLogin(CKSDK.getInstance().getSDKParams().getInt("openFBLogin"));
            initParam.setOpenGoogleLogin(CKSDK.getInstance().getSDKParams().getInt("openGoogleLogin"));
            initParam.setOpenTwitterLogin(CKSDK.getInstance().getSDKParams().getInt("openTwitterLogin"));
            initParam.setOpenNaver(CKSDK.getInstance().getSDKParams().getInt("openNaver"));
            initParam.setArea(CKSDK.getInstance().getSDKParams().getInt("LoginArea"));
            initParam.openFloatView = CKSDK.getInstance().getSDKParams().getInt("openFloatView");
            initParam.closeRegisterOwnAccount = CKSDK.getInstance().getSDKParams().getInt("closeRegisterOwnAccount");
            initParam.open100DAccount = CKSDK.getInstance().getSDKParams().getInt("open100DAccount");
            initParam.openVkAccount = CKSDK.getInstance().getSDKParams().getInt("openVkAccount");
            initParam.openBindReward = CKSDK.getInstance().getSDKParams().getInt("openBindReward");
        }
        return initParam;
    }

    public void showAccountCenter() {
        LogUtil.iT(TAG, "CKAccountCentershowAccountCenter called");
        AccountCenterDialog accountCenterDialog = new AccountCenterDialog(activity);
        accountCenterDialog.show();
    }

    /**
     * 登录失败提示
     */
    private void loginFailTips() {
        // Example: a token login fails while the saved bind state is 0, so LoginFailTipsDialog
        // appears. Its retry reads the uid and token again and calls gsonCallback. isUidTokenLogin
        // is still true, so another failure shows the same dialog. A bound account goes to the
        // login dialog.
        if (isUidTokenLogin && SPAccountUtil.getBindState(activity) <= 0) {
            LoginFailTipsDialog lTipsDialog = new LoginFailTipsDialog(activity);
            lTipsDialog.show();
            lTipsDialog.setiLoginFailed(new LoginFailTipsDialog.ILoginFailed() {
                @Override
                public void loginTryAgain() {
                    String loginUid = SPAccountUtil.getLoginUid(activity);
                    String loginToken = SPAccountUtil.getLoginToken(activity);
                    SubmitExtraDataUtil.submitOrSaveData(111);
                    ApiClient.loginWithToken(loginUid, loginToken, gsonCallback);
                }

                @Override
                public void backLogin() {
                    showLoginDialog();
                }
            });
        } else {
            showLoginDialog();
        }
    }

    /**
     * 绑定奖励
     */
    public void bindGift() {
        LogUtil.iT(TAG, "bindGift");
        // The gift request is sent only for a bound account (bind state above 0). The body is
        // parsed into a JSONObject that is only logged.
        if (SPAccountUtil.getBindState(activity) > 0) {
            ApiClient.bindGift(SPAccountUtil.getLoginUid(activity), new Callback<JSONObject>() {
                @Override
                public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                    String string = response.body().string();
                    LogUtil.iT(TAG, "string:" + string);
                    return new JSONObject(string);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(JSONObject response, int id) {
                    LogUtil.iT(TAG, "response:" + response);
                }
            });
        }
    }

    /**
     * 显示登录弹窗
     */
    private void showLoginDialog() {

        // Reuses the existing dialog and shows it only if hidden, so repeated failures never stack
        // login dialogs.
        if (loginDailog == null) {
            loginDailog = new LoginDialog(activity);
            loginDailog.show();

        } else if (!loginDailog.isShowing()) {
            loginDailog.show();
        }
    }

    private void dismissLoginDialog() {
        if (loginDailog != null) {
            loginDailog.dismiss();
            // Nulling the field makes the next showLoginDialog build a new LoginDialog rather than
            // reshow the dismissed one.
            loginDailog = null;
        }
    }
}
