package com.aq.sdk.account.internal;

import android.app.Activity;
import android.text.TextUtils;

import com.aq.sdk.account.bean.AccountParameter;
import com.aq.sdk.account.bean.LoginPlatform;
import com.aq.sdk.account.bean.PlatformAccount;
import com.aq.sdk.account.bean.RoleInfo;
import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.callback.AccountChangeCallback;
import com.aq.sdk.account.utils.AccountDao;
import com.aq.sdk.base.BaseLibManager;
import com.aq.sdk.base.model.SdkConfig;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.callback.ILoginCallBack;
import com.aq.sdk.model.UserRoleInfo;
import com.aq.sdk.plug.AppEvents;
import com.aq.sdk.plug.AppUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The account module's state and its results for the SDK: the config, the logged-in user, the
 * login callback that hears of logins, and the change callback that hears of binds, logouts and switches.
 */
public class AccountManager {

    private static final String TAG = "AccountManager";

    private static AccountManager manager;

    private Activity mActivity;
    private AccountParameter mParameter;
    private UserInfo mUserInfo;
    private ILoginCallBack mLoginCallBack;
    private AccountChangeCallback mChangeCallback;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        if (manager == null) {
            manager = new AccountManager();
        }
        return manager;
    }

    /**
     * Reads the account config from the SDK config (developer_config.properties), keeps it
     * (AccountUrl reads its url) and sets up the login ways.
     */
    public void init(Activity activity) {
        SdkConfig config = BaseLibManager.getInstance().getSdkConfig();
        AccountParameter parameter = new AccountParameter();
        parameter.url = config.getServerUrl();
        parameter.gameId = config.getGameId();
        parameter.childGameId = config.getChildGameId();
        parameter.channelId = config.getChannelId();
        parameter.facebookAppId = config.getString("FackBooKAappId");
        parameter.googleClientId = config.getString("googleClientId");
        parameter.lineLoginChannelId = config.getString("lineLoginChannelId");
        parameter.vkIdClientId = config.getString("vkIdClientId");
        parameter.deleteAccountUrl = config.getString("deleteAccountUrl");
        parameter.openRegister = config.getInt("openRegister") == 1;
        parameter.closeAutoGuestRegister = config.getInt("closeAutoGuestRegister") == 1;
        parameter.openCreatorCode = config.getInt("openCreatorCode") == 1;
        parameter.closeBindGameAccount = config.getInt("closeBindGameAccount") == 1;
        parameter.loginTypeList = new ArrayList<>();
        String types = config.getString("loginTypes");
        for (String type : TextUtils.isEmpty(types) ? new String[0] : types.split(",")) {
            LoginPlatform platform = new LoginPlatform();
            platform.type = type.trim();
            parameter.loginTypeList.add(platform);
        }
        mActivity = activity;
        mParameter = parameter;
        LoginFlowManager.getInstance().init(activity, parameter, null);
    }

    /** Starts the login flow; its result goes to callBack. */
    public void login(Activity activity, ILoginCallBack callBack) {
        mActivity = activity;
        mLoginCallBack = callBack;
        LoginFlowManager.getInstance().login(activity);
    }

    public void setAccountChangeCallback(AccountChangeCallback callback) {
        mChangeCallback = callback;
    }

    public AccountParameter getParameter() {
        return mParameter;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    /** The role the game reported last (AppUser), or null before any. */
    public RoleInfo getRoleInfo() {
        UserRoleInfo extra = AppUser.getInstance().getExtraData();
        if (extra == null) {
            return null;
        }
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.roleId = extra.getRoleId();
        roleInfo.roleName = extra.getRoleName();
        roleInfo.serverId = String.valueOf(extra.getServerId());
        return roleInfo;
    }

    public void register(String userId) {
        LogUtil.iT(TAG, "register:" + userId);
        AppEvents.getInstance().register(userId);
    }

    public void firstBind(List<PlatformAccount> accountList) {
        LogUtil.iT(TAG, "firstBind:" + accountList);
    }

    public void loginSuccess(UserInfo userInfo) {
        LogUtil.iT(TAG, "loginSuccess:" + userInfo.userId);
        onLogin(userInfo);
        if (mLoginCallBack != null) {
            mLoginCallBack.onLoginSuccess(userInfo.userId, userInfo.token);
        }
    }

    /** A switch reaches the game as a logout; the game's next login logs in the new user by its token. */
    public void switchSuccess(UserInfo userInfo) {
        LogUtil.iT(TAG, "switchSuccess:" + userInfo.userId);
        onLogin(userInfo);
        if (mChangeCallback != null) {
            mChangeCallback.onLogout();
        }
    }

    private void onLogin(UserInfo userInfo) {
        mUserInfo = userInfo;
        LoginFlowManager.getInstance().setLogout(mActivity, false);
        BaseLibManager.getInstance().saveUserId(mActivity, userInfo.userId);
        AccountEventManager.getInstance().updateUserId(userInfo.userId);
        AppEvents.getInstance().login(userInfo.userId);
    }

    public void loginFail(String code, String message) {
        LogUtil.iT(TAG, "loginFail:" + code + "," + message);
        if (mLoginCallBack != null) {
            mLoginCallBack.onLoginFail(code, message);
        }
    }

    public void bindAccountSuccess(List<PlatformAccount> accountList) {
        LogUtil.iT(TAG, "bindAccountSuccess:" + accountList);
        if (mChangeCallback != null) {
            mChangeCallback.onBind(true);
        }
    }

    /** The bind screen closed with nothing bound: the game hears whether the user has a bound account. */
    public void bindAccountFail() {
        LogUtil.iT(TAG, "bindAccountFail");
        if (mChangeCallback != null) {
            mChangeCallback.onBind(isBound());
        }
    }

    /** Whether the user has a platform bound (is no guest). */
    public boolean isBound() {
        return mUserInfo != null && mUserInfo.isNotGuest();
    }

    /** The new token is kept, so the next start logs in with it. */
    public void changePasswordSuccess(String token) {
        if (mUserInfo != null) {
            mUserInfo.token = token;
            AccountDao.getInstance().setLoginInfo(mActivity, mUserInfo);
        }
    }

    /** Forgets the user and signs out of the platforms; the next login opens the login screen. */
    public void onLogout() {
        LogUtil.iT(TAG, "onLogout");
        mUserInfo = null;
        LoginFlowManager.getInstance().setLogout(mActivity, true);
        PlatformManager.getInstance().logout();
        if (mChangeCallback != null) {
            mChangeCallback.onLogout();
        }
    }

    public void showAccountCenter(Activity activity) {
        AccountCenterManager.getInstance().openAccountCenter(activity);
    }
}
