/*
 * Drives the SDK's login sequence from launch to the final success report. `login` checks, in
 * order, a stored logout flag, a pending device-adjust, and the saved user: it then opens the
 * login dialog, replays the saved token, or logs in as a guest. Token and device-adjust failures
 * fall back to guest login, the login dialog or a retry prompt. After a success,
 * `dealLoginSuccess` runs a chain of optional dialogs (refund-ban notice, guest bind prompt, phone
 * verification) before `loginSuccess` reports to `AccountManager`. State lives in `AccountDao`,
 * read and written with the same `Activity` passed down every path.
 */
package com.aq.sdk.account.internal;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.aq.sdk.account.activity.LogoffAccountActivity;
import com.aq.sdk.account.activity.WebServiceActivity;
import com.aq.sdk.account.bean.AccountParameter;
import com.aq.sdk.account.bean.PlatformAccount;
import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.callback.BindAccountCallback;
import com.aq.sdk.account.callback.DialogClickCallback;
import com.aq.sdk.account.callback.GuestLoginCallback;
import com.aq.sdk.account.callback.InitCallback;
import com.aq.sdk.account.callback.LogoffCallback;
import com.aq.sdk.account.constants.CenterItem;
import com.aq.sdk.account.constants.LoginStatus;
import com.aq.sdk.account.dialog.BindAccountTipsDialog;
import com.aq.sdk.account.dialog.LoginDialog;
import com.aq.sdk.account.dialog.LoginStatusDialog;
import com.aq.sdk.account.dialog.PasswordLoginDialog;
import com.aq.sdk.account.dialog.RefundBanTipsDialog;
import com.aq.sdk.account.dialog.VerifyPhoneTipDialog;
import com.aq.sdk.account.network.AccountNetApi;
import com.aq.sdk.account.network.bean.DeviceAdjustRequestData;
import com.aq.sdk.account.network.bean.DeviceAdjustResponseData;
import com.aq.sdk.account.network.bean.TokenLoginRequestData;
import com.aq.sdk.account.utils.AccountDao;
import com.aq.sdk.account.utils.AccountTimesUtil;
import com.aq.sdk.account.utils.AccountUtil;
import com.aq.sdk.base.dialog.TipsDialog;
import com.aq.sdk.base.interfaces.IDialogClickListener;
import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.model.ResponseResult;
import com.aq.sdk.base.utils.CommonUtils;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.ResUtil;
import com.aq.sdk.plug.AppService;

import java.util.List;

public class LoginFlowManager {

    private static final String TAG = LoginFlowManager.class.getSimpleName();

    /**
     * Lazily created shared instance; `getInstance` builds it on the first call and returns the
     * same object afterwards.
     */
    private static LoginFlowManager manager;

    private LoginFlowManager() {

    }

    public static LoginFlowManager getInstance() {
        if (manager == null) {
            manager = new LoginFlowManager();
        }
        return manager;
    }

    /**
     * Logs the parameter and passes the activity and parameter to `PlatformManager.init`; the
     * callback argument is not used here.
     */
    public void init(Activity activity, AccountParameter parameter, InitCallback callback) {
        LogUtil.iT(TAG, "parameter:" + parameter);
        PlatformManager.getInstance().init(activity, parameter);
    }

    /**
     * 登录逻辑流程
     */
    public void login(Activity activity) {
        // A stored logout flag wins over everything else, so a user who was logged out is not
        // logged back in silently. `tokenLogin` sets this flag when a non-guest token becomes
        // invalid.
        boolean logout = getLogout(activity);
        if (logout) {
            loginDialog(activity);
            return;
        }
        // Device adjustment comes before reading the saved user because a successful adjust logs
        // in with the stored original user id, not with `getLoginInfo`.
        boolean shouldFixDeviceInfo = shouldDeviceAdjust(activity);
        if (shouldFixDeviceInfo) {
            LogUtil.iT(TAG, "shouldFixDeviceInfo:");
            deviceAdjust(activity);
            return;
        }
        UserInfo userInfo = AccountDao.getInstance().getLoginInfo(activity);
        if (userInfo == null) {
            // With no saved user, the parameter decides the path: `closeAutoGuestRegister` true
            // shows the login dialog, false creates or resumes a guest session.
            boolean closeAutoGuestRegister = AccountManager.getInstance().getParameter().closeAutoGuestRegister;
            if (closeAutoGuestRegister) {
                loginDialog(activity);
            } else {
                guestLogin(activity);
            }
            return;
        }
        String userId = userInfo.userId;
        String token = userInfo.token;
        // A saved record missing either the user id or the token cannot be replayed, so the user
        // must log in manually.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            loginDialog(activity);
        } else {
            tokenLogin(activity, userId, token, userInfo.guest());
        }
    }

    /**
     * Sends the stored original user id and token to the server and continues the login from the
     * reply. The follow-up depends on the response data: a token replays it through `tokenLogin`;
     * no token with the guest flag starts guest login; anything else opens the login dialog.
     */
    private void deviceAdjust(final Activity activity) {
        final String originalUserId = AccountDao.getInstance().getOriginalUserId(activity);
        final String originalToken = AccountDao.getInstance().getOriginalToken(activity);
        LogUtil.iT(TAG, "originalUserId:" + originalUserId);
        LogUtil.iT(TAG, "originalToken empty:" + TextUtils.isEmpty(originalToken));
        DeviceAdjustRequestData adjustRequestData = new DeviceAdjustRequestData(originalUserId, originalToken);
        AccountNetApi.deviceAdjust(activity, adjustRequestData, new ITaskListener<DeviceAdjustResponseData>() {
            @Override
            public void onSuccess(ResponseResult<DeviceAdjustResponseData> result) {
                // Clears the update flag on any server reply, including an error code, so
                // `shouldDeviceAdjust` returns false on the next `login`. A network failure goes
                // to `onFailed` instead and leaves the flag set, so the adjust is retried.
                AccountDao.getInstance().setUpdateToNew(activity, false);
                if (result.success()) {
                    AccountEventManager.getInstance().submitEvent(571);
                    DeviceAdjustResponseData deviceAdjustResponseData = result.data;
                    // The token from the response is paired with the locally stored
                    // `originalUserId`, because the response data here only supplies a token and a
                    // guest flag.
                    if (deviceAdjustResponseData != null && !TextUtils.isEmpty(deviceAdjustResponseData.getToken())) {
                        tokenLogin(activity, originalUserId, deviceAdjustResponseData.getToken(),
                                deviceAdjustResponseData.getGuest());
                    } else if (deviceAdjustResponseData != null && deviceAdjustResponseData.getGuest()) {
                        guestLogin(activity);
                    } else {
                        loginDialog(activity);
                    }
                } else {
                    AccountEventManager.getInstance().submitEvent(572, result.code,
                            result.tips);
                    loginDialog(activity);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                AccountEventManager.getInstance().submitEvent(572, "1A0001",
                        ResUtil.getStringValue(activity, "base_net_tips_text"));
                deviceAdjustFail(activity);
            }
        });
    }

    /**
     * Shows a one-button network-error tip whose button calls `deviceAdjust` again. This repeats
     * until the server answers, and each failure shows a new tip. The left action is empty.
     */
    private void deviceAdjustFail(final Activity activity) {
        String retry = ResUtil.getStringValue(activity, "base_retry_term");
        new TipsDialog.Builder().setContent(ResUtil.getStringValue(activity, "base_net_tips_text"))
                .setRight(retry).setOneBt(true).setListener(new IDialogClickListener() {
                    @Override
                    public void onRight() {
                        deviceAdjust(activity);
                    }

                    @Override
                    public void onLeft() {

                    }
                }).build(activity).show();
    }


    /**
     * Returns true only when all three conditions hold: a non-empty original user id, a non-empty
     * original token, and the update flag set. For example, an id and a token stored while the
     * flag is false gives false.
     */
    private boolean shouldDeviceAdjust(Activity activity) {
        boolean shouldFixDeviceInfo = false;
        String originalUserId = AccountDao.getInstance().getOriginalUserId(activity);
        String originalToken = AccountDao.getInstance().getOriginalToken(activity);
        boolean updateToNew = AccountDao.getInstance().getUpdateToNew(activity);
        if (!TextUtils.isEmpty(originalUserId) && !TextUtils.isEmpty(originalToken) && updateToNew) {
            shouldFixDeviceInfo = true;
        }
        return shouldFixDeviceInfo;
    }

    /**
     * 游客登录
     */
    private void guestLogin(final Activity activity) {
        // On success with a non-null user, shows the status dialog in non-switch mode, which leads
        // on to the login result. A null user does nothing. `otherLogin` sends the user to the
        // login dialog. On failure, the code and message are formatted into a toast and no further
        // step follows.
        GuestLoginCallback callback = new GuestLoginCallback() {
            @Override
            public void success(UserInfo userInfo) {
                if (userInfo != null) {
                    LogUtil.iT(TAG, "登录成功:");
                    showLoginStatusDialog(activity, userInfo, false);
                }
            }

            @Override
            public void otherLogin() {
                loginDialog(activity);
            }

            @Override
            public void fail(String code, String message) {
                LogUtil.iT(TAG, "登录失败:" + code + "，message：" + message);
                CommonUtils.centerToast(activity, AccountUtil.formatTips(code, message));
            }
        };
        GuestLoginManager.getInstance().login(activity, callback);
    }

    /**
     * `guest` records whether the replayed session belonged to a guest. It decides whether an
     * invalid token can be recovered by a fresh guest login or needs the user to log in again.
     */
    private void tokenLogin(final Activity activity, String userId, String token, final boolean guest) {
        TokenLoginRequestData tokenLoginRequestData = new TokenLoginRequestData(userId, token);
        AccountNetApi.tokenLogin(activity, tokenLoginRequestData, new ITaskListener<UserInfo>() {
            @Override
            public void onSuccess(ResponseResult<UserInfo> response) {
                if (response.success()) {
                    LogUtil.iT(TAG, "token 登录成功:");
                    AccountEventManager.getInstance().submitEvent(220);
                    UserInfo userInfo = response.data;
                    showLoginStatusDialog(activity, userInfo, false);
                } else if (AccountUtil.isTokenInvalid(response.code)) {
                    // token 失效
                    AccountEventManager.getInstance().submitEvent(221, response.code,
                            response.tips);
                    // A guest can get a new session without input, so guest login runs again. A
                    // non-guest gets the logout flag set, so later `login` calls open the login
                    // dialog directly until something clears the flag.
                    if (guest) {
                        guestLogin(activity);
                    } else {
                        setLogout(activity, true);
                        loginErrorDialog(activity, LoginStatus.TOKEN_INVALID);
                    }
                } else {
                    // token 登录其他错误
                    loginErrorDialog(activity, LoginStatus.TOKEN_INVALID);
                    AccountEventManager.getInstance().submitEvent(221, response.code,
                            response.tips);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                LogUtil.iT(TAG, "登录失败:" + e);
                AccountEventManager.getInstance().submitEvent(221, "1A0001",
                        ResUtil.getStringValue(activity, "base_net_tips_text"));
                // A transport failure is handled apart from a server rejection; the saved account
                // decides the fallback in `loginFail`.
                loginFail(activity);
            }
        });

    }

    private void loginFail(Activity activity) {
        // 网络错误
        // 获取原账户信息
        UserInfo loginInfo = AccountDao.getInstance().getLoginInfo(activity);
        // Reads the saved login again instead of using the `guest` argument. A saved guest retries
        // guest login; a missing or non-guest record opens the login dialog.
        if (loginInfo != null && loginInfo.guest()) {
            guestLogin(activity);
        } else {
            loginDialog(activity);
        }
    }

    public void loginDialog(Activity activity) {
        AccountEventManager.getInstance().submitEvent(206);
        LoginDialog dialog = new LoginDialog(activity);
        dialog.show();
    }

    public void passwordLogin(Activity activity, boolean isRegister) {
        PasswordLoginDialog dialog = new PasswordLoginDialog(activity, isRegister);
        dialog.show();
    }

    /**
     * Opens the success status dialog with the user data and the switch-account flag. These are
     * the values `dealLoginSuccess` expects to receive later.
     */
    public void showLoginStatusDialog(Activity activity, UserInfo userInfo, boolean switchAccount) {
        LoginStatusDialog dialog = new LoginStatusDialog(activity, LoginStatus.SUCCESS, userInfo, switchAccount);
        dialog.show();
    }


    /**
     * Runs three optional steps in a fixed order. Each returns true when it has shown a dialog,
     * and that dialog then owns the rest of the flow. `loginSuccess` runs directly only when none
     * of the three applies.
     */
    public void dealLoginSuccess(final Activity activity, final UserInfo userInfo, final boolean switchAccount) {
        if (showRefundBanTips(activity, userInfo, switchAccount)) {
            return;
        }
        if (showBindAccountTips(activity, userInfo, switchAccount)) {
            return;
        }
        if (showVnVerifyPhone(activity, userInfo)) {
            return;
        }
        loginSuccess(activity, userInfo, switchAccount);
    }

    public void loginSuccess(Activity activity, UserInfo userInfo, boolean isSwitchAccount) {
        LogUtil.iT(TAG, "loginSuccess userInfo:" + userInfo);
        // For a login that also registered the account, registration and the initial bound-account
        // list are reported before the login or switch result.
        if (userInfo.includeRegister) {
            AccountManager.getInstance().register(userInfo.userId);
            AccountManager.getInstance().firstBind(userInfo.accountList);
        }
        if (isSwitchAccount) {
            AccountManager.getInstance().switchSuccess(userInfo);
        } else {
            AccountManager.getInstance().loginSuccess(userInfo);
        }
    }

    /**
     * 有退款封禁记录时先弹出提示，关闭后继续登录流程
     */
    public boolean showRefundBanTips(final Activity activity, final UserInfo userInfo, final boolean switchAccount) {
        if (userInfo.getBanHistory() != null) {
            RefundBanTipsDialog refundBanTipsDialog = new RefundBanTipsDialog(activity, userInfo.getBanHistory());
            refundBanTipsDialog.show();
            // The dismiss listener continues the flow after the notice closes: it tries the bind
            // prompt, then `loginSuccess`. The phone-verification step is not part of this path.
            refundBanTipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    boolean showBindAccountTips = showBindAccountTips(activity, userInfo, switchAccount);
                    if (showBindAccountTips) {
                        return;
                    }
                    loginSuccess(activity, userInfo, switchAccount);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 游客登录，酌情弹出绑定提示
     */
    public boolean showBindAccountTips(final Activity activity, final UserInfo userInfo, final boolean switchAccount) {
        final boolean guest = userInfo.guest();
        if (guest) {
            // The saved guest time is read before it is overwritten on the next line. The
            // comparison is therefore between the previous guest login and the current one.
            String guestLoginTime = AccountDao.getInstance().getGuestLoginTime(activity);
            String lastLoginTime = userInfo.lastLoginTime;
            // The server's `lastLoginTime` is reformatted before it is stored and compared, so
            // both values use the same slash format.
            String timeSlash = AccountTimesUtil.formatTimeSlash(lastLoginTime);
            LogUtil.iT(TAG, "guestLoginTime:" + guestLoginTime);
            LogUtil.iT(TAG, "timeSlash:" + timeSlash);
            LogUtil.iT(TAG, "lastLoginTime:" + lastLoginTime);
            LogUtil.iT(TAG, "AccountTimesUtil.getNow():" + AccountTimesUtil.getNow());
            AccountDao.getInstance().setGuestLoginTime(activity, timeSlash);
            // An empty saved value skips the prompt. The prompt also stays hidden when the saved
            // value equals the new formatted time. For example, a saved value A and a new value B
            // show the dialog, while A and A do not. Both dialog buttons end in `loginSuccess`,
            // either directly or after the bind attempt.
            if (!"".equals(guestLoginTime) && !guestLoginTime.equals(timeSlash)) {
                // 绑定账号提示
                BindAccountTipsDialog dialog = new BindAccountTipsDialog(activity);
                dialog.setDialogClickCallback(new DialogClickCallback() {
                    @Override
                    public void left() {
                        loginSuccess(activity, userInfo, switchAccount);
                    }

                    @Override
                    public void right() {
                        bindAccount(activity, userInfo, switchAccount);
                    }
                });
                dialog.show();
                return true;
            }
        }
        return false;
    }

    private void bindAccount(final Activity activity, final UserInfo userInfo, final boolean switchAccount) {
        // The callback is installed before the bind page opens so that the bind result reaches
        // this login. Success stores the returned account list on the user before reporting.
        // Failure reports the login with the list unchanged.
        PlatformManager.getInstance().setBindAccountCallback(new BindAccountCallback() {
            @Override
            public void bindSuccess(List<PlatformAccount> accountList) {
                userInfo.accountList = accountList;
                loginSuccess(activity, userInfo, switchAccount);
            }

            @Override
            public void bindFail() {
                loginSuccess(activity, userInfo, switchAccount);
            }
        });
        AccountCenterManager.getInstance().bindAccount(activity, false);
    }

    public boolean showVnVerifyPhone(Activity activity, UserInfo userInfo) {
        // Shows the verification tip only when a message exists and its `realNameInfoTag` is set.
        // The dialog receives the user object, and `loginSuccess` is not called from here.
        if (userInfo.message != null && userInfo.message.realNameInfoTag) {
            VerifyPhoneTipDialog dialog = new VerifyPhoneTipDialog(activity, userInfo);
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * Uses the plug-in customer service when `AppService` reports support, and otherwise opens
     * `WebServiceActivity`.
     */
    public void showService(Activity activity) {
        boolean supportService = AppService.getInstance().supportService();
        if (supportService) {
            AppService.getInstance().showService(activity);
        } else {
            WebServiceActivity.open(activity);
        }
    }

    public void loginErrorDialog(Activity activity, LoginStatus status) {
        // This constructor receives no user data, unlike the success dialog, and is used only for
        // error statuses.
        LoginStatusDialog statusDialog = new LoginStatusDialog(activity, status, false);
        statusDialog.show();
    }

    /**
     * When the log-off page closes and it was not opened from login, the account center's security
     * page reopens. When opened from login, only the close is logged.
     */
    public void goLogoffPage(final Activity activity, String userId, String token, final boolean fromLogin) {
        LogoffAccountActivity.open(activity, userId, token, new LogoffCallback() {
            @Override
            public void logoffClose() {
                LogUtil.iT(TAG, "loggingOff:" + fromLogin);
                if (!fromLogin) {
                    AccountCenterManager.getInstance().openPage(activity, CenterItem.SECURITY);
                }
            }
        });
    }

    /**
     * Thin wrappers around the persisted logout flag, which is checked first in `login`.
     */
    public void setLogout(Activity activity, boolean logout) {
        AccountDao.getInstance().setLogout(activity, logout);
    }

    public boolean getLogout(Activity activity) {
        return  AccountDao.getInstance().getLogout(activity);
    }

}
