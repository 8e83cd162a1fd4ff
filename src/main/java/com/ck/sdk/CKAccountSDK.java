/*
 * Connects the game's user plugin to the account center. initSDK must run first: it stores the
 * Activity, builds an InitParam from the SDK parameters, initialises CKAccountCenter and reports
 * an init result. login gives the account center a callback whose result code picks one outcome:
 * report a login, show a bind reminder, report a logout or report a failure. logout either
 * switches a bound account or asks the server whether a guest must bind, and bindAccount opens a
 * bind dialog. One lazily created instance holds the Activity, the login flags and the forced-bind
 * value that these paths share.
 */
package com.ck.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.bean.InitParam;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.callback.UserCallback;
import com.ck.sdk.account.callback.UserResult;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.thirdlogin.FBLoginSDKV2;
import com.ck.sdk.account.thirdlogin.GoogleLoginV2;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.account.widget.BindAccountDialog;
import com.ck.sdk.account.widget.BindAccountTipsDialog;
import com.ck.sdk.account.widget.SwitchAccountTipsDialog;
import com.ck.sdk.adapter.CKSDKAdapter;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

import okhttp3.Call;

public class CKAccountSDK extends CKSDKAdapter {

    private static final String TAG = CKAccountSDK.class.getSimpleName();
    /**
     * Created by the first getInstance call and returned to every later call.
     */
    private static CKAccountSDK instance;

    /**
     * Set by parseSDKParams to the string forms of CKSDK's app ID and current channel, then copied
     * into InitParam.
     */
    private String CkAppId;
    private String CkChannel;
    private boolean isLogin = false;
    private boolean isLogoutSucc = false;
    private UserExtraData extraData = new UserExtraData();

    /**
     * Holds the last answer from the forced-bind request. It starts true and keeps its previous
     * value when the request fails.
     */
    private boolean isForcedBind = true;//是否强制绑定

    /**
     * The Activity passed to initSDK. Every dialog, preference read and UI-thread post uses it, so
     * any method other than getInstance needs initSDK to have run.
     */
    private Activity context;
    /**
     * Read from the openBindReward parameter. Only the value 1 makes submitExtendData request the
     * bind gift.
     */
    private int openBindReward;


    public static CKAccountSDK getInstance() {
        if (instance == null)
            instance = new CKAccountSDK();
        return instance;
    }

    private CKAccountSDK() {
    }

    /**
     * App ID and channel come from CKSDK; only openBindReward is read from the passed parameters.
     */
    private void parseSDKParams(SDKParams sdk) {
        CkAppId = String.valueOf(CKSDK.getInstance().getCKAppID());
        CkChannel = String.valueOf(CKSDK.getInstance().getCurrChannel());
        openBindReward = sdk.getInt("openBindReward");
        LogUtil.iT(TAG, "CKAppID:" + CkAppId);
        LogUtil.iT(TAG, "CkChannel:" + CkChannel);
    }


    /**
     * Stores the Activity before parsing, so the account center and later callbacks can use it.
     */
    public void initSDK(final Activity context, SDKParams sdk) {
        this.context = context;
        parseSDKParams(sdk);
        initChannelSDK(context);
    }

    /**
     * Copies the login-option integers from CKSDK's global SDK parameters into InitParam and
     * initialises CKAccountCenter with them. It then reports init success as soon as init returns.
     */
    private void initChannelSDK(Activity context) {
        final InitParam initParam = new InitParam();
        initParam.setCkAppId(CkAppId);
        initParam.setCkChannel(CkChannel);
        initParam.setCkSubAppId(CKSDK.getInstance().getSubCKAppId() + "");
        initParam.setOpenWXLogin(CKSDK.getInstance().getSDKParams().getInt("openWXLogin"));
        initParam.setOpenFBLogin(CKSDK.getInstance().getSDKParams().getInt("openFBLogin"));
        initParam.setOpenGoogleLogin(CKSDK.getInstance().getSDKParams().getInt("openGoogleLogin"));
        initParam.setOpenTwitterLogin(CKSDK.getInstance().getSDKParams().getInt("openTwitterLogin"));
        initParam.setOpenNaver(CKSDK.getInstance().getSDKParams().getInt("openNaver"));
        initParam.setArea(CKSDK.getInstance().getSDKParams().getInt("LoginArea"));
        initParam.setOpenWXLogin(CKSDK.getInstance().getSDKParams().getInt("openWXLogin"));
        initParam.openFloatView = CKSDK.getInstance().getSDKParams().getInt("openFloatView");
        initParam.closeRegisterOwnAccount = CKSDK.getInstance().getSDKParams().getInt("closeRegisterOwnAccount");
        initParam.open100DAccount = CKSDK.getInstance().getSDKParams().getInt("open100DAccount");
        initParam.openVkAccount = CKSDK.getInstance().getSDKParams().getInt("openVkAccount");
        initParam.openBindReward = CKSDK.getInstance().getSDKParams().getInt("openBindReward");//绑定送礼
        CKAccountCenter.getInstance().init(context, initParam);
        CKSDK.getInstance().onInitResult(new InitResult());
    }

    //登录
    @Override
    public void login() {
        // Code 0 means success and 3 means an internal logout; any other code is treated as a
        // failure.
        CKAccountCenter.getInstance().login(new UserCallback() {
            @Override
            public void onFinish(UserResult userResult) {
                LogUtil.iT(TAG, "userResult，userResult.code:" + userResult.code +
                        ",userResult.msg：" + userResult.msg + ",userResult.username:" + userResult.username);
                if (userResult.code == 0) {
                    isLogin = true;
                    //未绑定时记录游戏登录次数
                    if (SPAccountUtil.getBindState(context) <= 0) {
                        // The counter key is the stored login UID, an underscore and the username;
                        // uid 42 and user abc give "42_abc". The counter only grows while the bind
                        // state is zero or less.
                        int num = SPAccountUtil.getInt(context, SPAccountUtil.getLoginUid(context) + "_" + userResult.username, 0);
                        num++;
                        SPAccountUtil.setInt(context, SPAccountUtil.getLoginUid(context) + "_" + userResult.username, num);
                    }

                    SPUtil.setString(context, "USER_ID", userResult.username);
                    LoginResult result = new LoginResult(userResult.username, CKSDK.getInstance().getCurrChannel() + "", userResult.token, CKSDK.getInstance().getCKAppID() + "");
                    result.setUserAuthStatus(userResult.user_auth_status);


                    //判断是否弹出绑定提示
                    long bindState = SPAccountUtil.getBindState(context); //绑定状态
                    // An unbound account gets the reminder dialog, which is given the LoginResult,
                    // when its login count has reached userResult.number and
                    // AppUtil.getCurrTime(userResult.time) holds. With number 3, the third unbound
                    // login shows it. On that branch onLoginResult is not called here.
                    if (bindState <= 0) {
                        if (SPAccountUtil.getInt(context, SPAccountUtil.getLoginUid(context) + "_" + userResult.username, 0) >= userResult.number &&
                                AppUtil.getCurrTime(userResult.time)) {
                            BindAccountTipsDialog bindDialog = new BindAccountTipsDialog(context, result);
                            bindDialog.show();
                        } else {
                            CKSDK.getInstance().onLoginResult(result);
                        }
                    } else {
                        CKSDK.getInstance().onLoginResult(result);
                    }

                } else if (userResult.code == 3) {
                    // The logout flag is saved to preferences as well as to the fields, so it
                    // lasts beyond this process's state.
                    SPUtil.setBoolean(context, "isLogoutSucc", true);
                    LogUtil.iT(TAG, "内部注销");
                    isLogoutSucc = true;
                    isLogin = false;
                    CKSDK.getInstance().onLogout();//注销成功

                } else {
                    isLogin = false;
                    LogUtil.iT(TAG, "登陆失败");
                    onLoginFail("用户关闭对话框_登陆失败");
                }

            }
        });
    }

    /**
     * 是否注销
     *
     * @return 注销状态
     */
    private boolean isLogout() {
        return isLogoutSucc;
    }

    /**
     * Keeps the latest data. Only callType 0 reports the stored bind state to CKSDK and, when
     * openBindReward is 1, asks the account center for the bind gift.
     */
    public void submitExtendData(UserExtraData data) {
        extraData = data;
        LogUtil.iT(TAG, "submitExtendData called:" + openBindReward);
        int callType = data.getCallType();
        if (callType == 0) {
            CKSDK.getInstance().onBindResult(SPAccountUtil.getBindState(context));
            if (openBindReward == 1) {
                CKAccountCenter.getInstance().bindGift();
            }

        }
    }

    public void showAccountCenter() {
        // Posted to the Activity's UI thread, so the account center is shown from there whichever
        // thread calls this.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CKAccountCenter.getInstance().showAccountCenter();
            }
        });
    }

    /**
     * A positive stored bind state counts as a bound account, which is switched at once. Zero or
     * less is handled as a guest and goes through the forced-bind check first.
     */
    public void logout() {
        if (SPAccountUtil.getBindState(context) > 0) {
            LogUtil.iT(TAG, "已绑定账号，切换账号");
            switchAccount();
        } else {//游客
            isFordedBind();
        }

    }

    /**
     * 游客账号是否强制绑定
     */
    private void isFordedBind() {
        String loginUid = SPAccountUtil.getLoginUid(context);
        // The dialog appears only after the server replies. If the request errors, the dialog
        // is shown with the last known forced-bind value.
        ApiClient.isForcedBind(loginUid, new GsonCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.iT(TAG, "isForcedBind error:" + (e == null ? "" : e.getMessage()));
                SwitchAccountTipsDialog dialog = new SwitchAccountTipsDialog(context, isForcedBind);
                dialog.show();
            }

            @Override
            public void onResponse(ResponseResult response, int id) {
                // Any nonzero a counts as forced binding, not just 1.
                if (response.result.a == 0)
                    isForcedBind = false;
                else
                    isForcedBind = true;
                SwitchAccountTipsDialog dialog = new SwitchAccountTipsDialog(context, isForcedBind);
                dialog.show();
            }
        });
    }


    /**
     * Clears the login flags, signs out of Google and Facebook, resets the bind state, and sends a
     * result with code 3, the code login's callback treats as an internal logout.
     */
    private void switchAccount() {
        SPUtil.setBoolean(context, "isLogoutSucc", true);
        LogUtil.iT(TAG, "SPAccountUtil.getLoginType(context):" + SPAccountUtil.getLoginType(context));

        isLogoutSucc = true;
        isLogin = false;
        // Both sign-outs share one try, so a failure there still lets the local reset below
        // finish. If the Google sign-out throws, though, the Facebook sign-out is skipped.
        try {
            GoogleLoginV2.getInstance(context).logout();
            FBLoginSDKV2.getInstance(context).logout();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.iT(TAG, "e：" + e.getMessage());
        }
        SPAccountUtil.setBindState(context, 0);
        String username = SPAccountUtil.getString(context, SPAccountUtil.getLoginUid(context), "");
        String token = SPAccountUtil.getToken(context);
        LogUtil.iT(TAG, "token empty:" + TextUtils.isEmpty(token));

        UserResult userResult = new UserResult();
        userResult.code = 3;
        CKAccountCenter.getInstance().senduserCallback(userResult);

        // The token is cleared only when no username is stored under the login UID.
        if (TextUtils.isEmpty(username)) {
            SPAccountUtil.setToken(context, "");
        }
    }


    public void bindAccount() {
        //判断是否显示帮助绑定帐号
        boolean isShowBindTips = SPUtil.getBoolean(context, "isShowBindTips", false);
        if (isShowBindTips) {
            BindAccountTipsDialog dialog = new BindAccountTipsDialog(context);
            dialog.show();
            SPUtil.setBoolean(context, "isShowBindTips", false);
        } else {
            BindAccountDialog dialog = new BindAccountDialog(context);
            dialog.show();
            // The fixed code 530 is submitted only on the bind-dialog branch.
            SubmitExtraDataUtil.submitOrSaveData(530);
        }
    }

}
