/*
 * Logs in as a guest by first registering a guest account and then logging it in. The result goes
 * to the GuestLoginCallback that login stores. A successful registration, or a reply saying the
 * guest already exists, leads to guestLogin. Certain error codes at either step hand off to
 * another login page through otherLogin. Any other failure shows a one-button retry dialog that
 * reruns only the step that failed, and tracking events are submitted through AccountEventManager
 * as the steps run.
 */
package com.aq.sdk.account.internal;

import android.app.Activity;
import android.text.TextUtils;

import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.callback.GuestLoginCallback;
import com.aq.sdk.account.network.AccountNetApi;
import com.aq.sdk.base.dialog.TipsDialog;
import com.aq.sdk.base.interfaces.IDialogClickListener;
import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.model.ResponseResult;
import com.aq.sdk.base.utils.ResUtil;

/**
 * 游客登录
 */
public class GuestLoginManager {

    private static GuestLoginManager manager = null;
    /**
     * Callback of the latest login call; each login replaces it, and the result helpers skip it
     * when it is null.
     */
    private GuestLoginCallback mCallback;

    private GuestLoginManager() {
    }

    public static GuestLoginManager getInstance() {
        if (null == manager) {
            manager = new GuestLoginManager();
        }
        return manager;
    }

    public void login(Activity context, GuestLoginCallback callback) {
        mCallback = callback;
        registerGuestAccount(context);
    }


    /**
     * 游客登录注册新账号
     *
     * @param context
     */
    private void registerGuestAccount(Activity context) {
        AccountEventManager.getInstance().submitEvent(116);
        AccountNetApi.registerGuestAccount(context, new ITaskListener<UserInfo>() {
            @Override
            public void onSuccess(ResponseResult<UserInfo> result) {
                if (result.success()) {
                    // guestLogin is called before the new user id is recorded with
                    // AccountEventManager and AccountManager. Those two calls run only when the
                    // reply carries a non-empty userId.
                    guestLogin(context);
                    if (null != result.data && !TextUtils.isEmpty(result.data.userId)) {
                        AccountEventManager.getInstance().updateUserId(result.data.userId);
                        AccountManager.getInstance().register(result.data.userId);
                    }
                } else {
                    // Code A0425 counts as an existing guest per guestExist and goes straight to
                    // login. A0410, A0203 or A0605 hand off to otherLogin. Any other code shows
                    // the retry dialog with that code in its text.
                    String errCode = result.code;
                    //游客账号已经存在，主动登录一次
                    if (guestExist(errCode)) {
                        guestLogin(context);
                    } else if (whenGuestRegisterShowLoginPage(errCode)) {
                        otherLogin();
                    } else {
                        registerGuestAccountFail(context, errCode);
                    }
                }
            }

            @Override
            public void onFailed(Throwable t) {
                // A transport failure uses the fixed code 1A0001, which then appears in the retry
                // text.
                registerGuestAccountFail(context, "1A0001");
            }
        });
    }

    private void registerGuestAccountFail(Activity context, String errCode) {
        String right = ResUtil.getStringValue(context, "base_retry_term");
        String tips = getTips(context, errCode);
        // Only the right button is shown, and it reruns registration; onLeft does nothing.
        TipsDialog tipsDialog = new TipsDialog.Builder()
                .setContent(tips)
                .setRight(right)
                .setOneBt(true)
                .setListener(new IDialogClickListener() {
                    @Override
                    public void onRight() {
                        registerGuestAccount(context);
                    }

                    @Override
                    public void onLeft() {
                    }
                }).build(context);
        tipsDialog.show();
    }


    /**
     * Appends the code in parentheses to the generic network text. With 1A0001 the text becomes
     * the network message followed by (1A0001), while a null or empty code leaves the message
     * unchanged.
     */
    private String getTips(Activity context, String errCode) {
        String netTips = ResUtil.getStringValue(context, "base_net_tips_text");
        if (!TextUtils.isEmpty(errCode)) {
            netTips = String.format("%1$s(%2$s)", netTips, errCode);
        }
        return netTips;
    }

    /**
     * 游客登录
     */
    private void guestLogin(Activity context) {
        AccountEventManager.getInstance().submitEvent(111);
        AccountNetApi.guestLogin(context, new ITaskListener<UserInfo>() {
            @Override
            public void onSuccess(ResponseResult<UserInfo> result) {
                // Success passes the returned UserInfo to the callback. A server error first
                // submits event 115 with the code and tips, then decides between redirecting and
                // retrying.
                if (result.success()) {
                    AccountEventManager.getInstance().submitEvent(113);
                    success(result.data);
                } else {
                    String errCode = result.code;
                    AccountEventManager.getInstance().submitEvent(115, errCode, result.tips);
                    // A0201, A0320, A0203, A0202 and A1000 hand off to otherLogin; any other code
                    // shows the retry dialog for this step.
                    if (whenGuestLoginShowLoginPage(errCode)) {
                        otherLogin();
                    } else {
                        guestLoginFail(context, errCode);
                    }
                }
            }

            @Override
            public void onFailed(Throwable t) {
                // Transport failures use code 1A0001 both in the retry text and in the event, and
                // the generic network text is the event message.
                guestLoginFail(context, "1A0001");
                AccountEventManager.getInstance().submitEvent(115, "1A0001", ResUtil.getStringValue(context, "base_net_tips_text"));
            }
        });
    }

    /**
     * This is the same one-button dialog as for registration, but retrying reruns only guestLogin.
     * That suffices because this step is reached only after registration succeeded or the guest
     * already existed.
     */
    private void guestLoginFail(Activity context, String errCode) {
        String tips = getTips(context, errCode);
        String right = ResUtil.getStringValue(context, "base_retry_term");

        TipsDialog tipsDialog = new TipsDialog.Builder()
                .setContent(tips)
                .setRight(right)
                .setOneBt(true)
                .setListener(new IDialogClickListener() {
                    @Override
                    public void onRight() {
                        guestLogin(context);
                    }

                    @Override
                    public void onLeft() {
                    }
                }).build(context);
        tipsDialog.show();
    }

    private void success(UserInfo userInfo) {
        if (null != mCallback) {
            mCallback.success(userInfo);
        }
    }

    private void fail(String errCode, String message) {
        if (null != mCallback) {
            mCallback.fail(errCode, message);
        }
    }

    private void otherLogin() {
        if (null != mCallback) {
            mCallback.otherLogin();
        }
    }

    /**
     * 游客账号是否已经存在
     *
     * @param code
     * @return true:游客账号已经存在，false:游客账号未存在
     */
    public boolean guestExist(String code) {
        //游客账号已经存在，主动登录一次
        return "A0425".equals(code);
    }

    /**
     * 游客注册时，是否返回登录界面
     *
     * @param code
     * @return true:返回登录界面
     */
    private boolean whenGuestRegisterShowLoginPage(String code) {
        // A0203 is in this list and in the login list, so it redirects to another login page at
        // either step.
        if ("A0410".equals(code)
                || "A0203".equals(code)
                || "A0605".equals(code)
        ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 游客登录时，是否返回登录界面
     *
     * @param code
     * @return true:返回登录界面
     */
    private boolean whenGuestLoginShowLoginPage(String code) {
        if ("A0201".equals(code)
                || "A0320".equals(code)
                || "A0203".equals(code)
                || "A0202".equals(code)
                || "A1000".equals(code)
        ) {
            return true;
        } else {
            return false;
        }
    }
}
