/*
 * Builds the server URLs the account module calls. Endpoint paths are fixed strings joined onto a
 * host read once from the account parameter when the class loads. Three of them carry a %1$s slot
 * that getLoginUrl, getRegisterUrl and getBindUrl fill from a platform or register type. The
 * customer service page and the account deletion page are built per call instead, from the current
 * AccountManager parameter, user and role plus device identifiers, with each query value
 * URL-encoded.
 */
package com.aq.sdk.account.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.aq.sdk.account.bean.AccountParameter;
import com.aq.sdk.account.bean.RoleInfo;
import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.constants.PlatformType;
import com.aq.sdk.account.constants.RegisterType;
import com.aq.sdk.account.internal.AccountManager;
import com.aq.sdk.base.BaseLibManager;
import com.aq.sdk.base.utils.CommonUtils;
import com.aq.sdk.base.utils.DeviceInfoUtil;
import com.aq.sdk.base.utils.DeviceUtil;

public class AccountUrl {
    /**
     * Read once when the class is first loaded; if AccountManager holds no parameter by then, the
     * host is empty. A later change to the url is not seen by any of the constants below.
     */
    private static final String HOST = readHost();
    /**
     * Both bases end with a slash, so each endpoint below is HOST, then /sdk/user/ or /sdk/app/,
     * then a path. With an empty host they become bare paths such as /sdk/user/resetPassword.
     */
    private static final String BASE_USER_URL = HOST + "/sdk/user/";
    private static final String BASE_APP_URL = HOST + "/sdk/app/";
    /**
     * The %1$s slot in these three formats is filled only by the getters below; used directly, a
     * constant would still hold the literal placeholder.
     */
    private static final String BASE_LOGIN = BASE_USER_URL + "login/%1$s";
    private static final String BASE_REGISTER = BASE_USER_URL + "register/%1$s";
    private static final String BASE_BIND = BASE_USER_URL + "bind/%1$s";
    /**
     * The public constants are complete endpoints and need no formatting before use.
     */
    public static final String RESET_PASSWORD = BASE_USER_URL + "resetPassword";
    public static final String CHANGE_PASSWORD = BASE_USER_URL + "changePassword";
    public static final String SEND_EMAIL_CODE = BASE_USER_URL + "sendEmailCode";
    public static final String VALIDATE_EMAIL_CODE = BASE_USER_URL + "validateEmailCode";
    public static final String FACEBOOK_FRIENDS = BASE_USER_URL + "facebookUser";
    public static final String CHECK_ACCOUNT_EXIST = BASE_USER_URL + "checkAccountExist";
    public static final String CHECK_DEVICE_ADJUST = BASE_USER_URL + "deviceAdjust";
    public static final String SAVE_PERSONAL_REAL_NAME_INFORMATION = BASE_USER_URL + "savePersonalRealNameInformation";
    public static final String SEND_PHONE_VERIFICATION_CODE = BASE_USER_URL + "sendPhoneVerificationCode";
    public static final String GET_CREATOR_CODE_INFO = BASE_APP_URL + "getCreatorCodeInfo";
    public static final String BIND_CREATOR_CODE = BASE_APP_URL + "bindCreatorCode";
    public static final String UNBIND_CREATOR_CODE = BASE_APP_URL + "unbindCreatorCode";

    /**
     * Private and called only from the HOST initializer, so it runs once per class load; a null
     * parameter yields an empty host rather than an exception.
     */
    private static String readHost() {
        AccountParameter parameter = AccountManager.getInstance().getParameter();
        return parameter == null ? "" : parameter.url;
    }

    public static String getLoginUrl(PlatformType platformType) {
        // Example: a platform type whose name field is "abc" gives HOST + "/sdk/user/login/abc". A
        // null platformType throws a NullPointerException when name is read.
        return String.format(BASE_LOGIN, platformType.name);
    }

    public static String getRegisterUrl(RegisterType registerType) {
        // Uses the type field of RegisterType, not its name, as the last path segment.
        return String.format(BASE_REGISTER, registerType.type);
    }

    public static String getBindUrl(PlatformType platformType) {
        return String.format(BASE_BIND, platformType.name);
    }

    /**
     * Unlike the constants, this reads the parameter afresh on each call, so the page host follows
     * the current url. Returns an empty string when no parameter is set.
     */
    public static String getServiceUrl(Context context) {
        AccountParameter mParameter = AccountManager.getInstance().getParameter();
        if (mParameter == null) {
            return "";
        }
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // A missing user or role leaves these values as empty strings, so every query key is still
        // sent, just with an empty value.
        String userId = "";
        if (userInfo != null) {
            userId = userInfo.userId;
        }
        RoleInfo roleInfo = AccountManager.getInstance().getRoleInfo();
        String roleId = "";
        String serverId = "";
        String roleName = "";
        if (roleInfo != null) {
            roleId = roleInfo.roleId;
            serverId = roleInfo.serverId;
            roleName = roleInfo.roleName;
        }
        String languageCode = DeviceInfoUtil.getLang(context);
        // The path is appended straight onto the parameter url, so a url ending in a slash
        // produces a double slash before customer_service.
        StringBuilder builder = new StringBuilder(mParameter.url);
        builder.append("/customer_service/index.html?");

        // Each value goes through toUrlEncoded so characters such as & or = in a role name cannot
        // split the query; numeric ids are turned into strings first.
        builder.append("AppId=").append(CommonUtils.toUrlEncoded(String.valueOf(mParameter.gameId)));
        builder.append("&AppChildId=").append(CommonUtils.toUrlEncoded(String.valueOf(mParameter.childGameId)));
        builder.append("&channelId=").append(CommonUtils.toUrlEncoded(String.valueOf(mParameter.channelId)));
        builder.append("&clientSid=").append(CommonUtils.toUrlEncoded(BaseLibManager.sessionId));
        builder.append("&userId=").append(CommonUtils.toUrlEncoded(userId));
        builder.append("&roleId=").append(CommonUtils.toUrlEncoded(roleId));
        builder.append("&roleName=").append(CommonUtils.toUrlEncoded(roleName));
        builder.append("&serverId=").append(CommonUtils.toUrlEncoded(serverId));
        // Device identifiers and the advertising id are fetched from the given context on every
        // call, not cached here.
        builder.append("&androidId=").append(CommonUtils.toUrlEncoded(DeviceInfoUtil.getAndroidId(context)));
        builder.append("&imei=").append(CommonUtils.toUrlEncoded(DeviceInfoUtil.getRealImei(context)));
        builder.append("&oaid=").append(CommonUtils.toUrlEncoded(DeviceUtil.getOaid(context)));
        builder.append("&advertisingId=").append(CommonUtils.toUrlEncoded(DeviceInfoUtil.getAdId(context)));
        builder.append("&langu=").append(CommonUtils.toUrlEncoded(languageCode));
        return builder.toString();
    }

    /**
     * Builds the account deletion page from the separate deleteAccountUrl, using the caller's
     * userId and token rather than the stored user. Returns an empty string when no parameter is
     * set.
     */
    public static String getLogoffUrl(Activity activity, String userId, String token) {
        AccountParameter mParameter = AccountManager.getInstance().getParameter();
        if (null == mParameter) {
            return "";
        }
        String url = mParameter.deleteAccountUrl;
        RoleInfo roleInfo = AccountManager.getInstance().getRoleInfo();
        // The language comes from DeviceUtil.getLanCountry, a different helper from the
        // DeviceInfoUtil.getLang used for the service page.
        String languageCode = DeviceUtil.getLanCountry(activity);
        StringBuilder builder = new StringBuilder(url);
        // region and platformId are fixed literals sent on every call, encoded like the other
        // values.
        builder.append("?userId=").append(CommonUtils.toUrlEncoded(userId))
                .append("&token=").append(CommonUtils.toUrlEncoded(token))
                .append("&appId=").append(CommonUtils.toUrlEncoded(String.valueOf(mParameter.gameId)))
                .append("&subAppId=").append(CommonUtils.toUrlEncoded(String.valueOf(mParameter.childGameId)))
                .append("&channelId=").append(CommonUtils.toUrlEncoded(String.valueOf(mParameter.channelId)))
                .append("&region=").append(CommonUtils.toUrlEncoded("overseas"))
                .append("&platformId=").append(CommonUtils.toUrlEncoded("2"))
                .append("&language=").append(CommonUtils.toUrlEncoded(languageCode));
        // Unlike the service page, serverId and roleId are added only when a role exists and the
        // value is non-empty, so these keys can be absent from the URL.
        if (roleInfo != null) {
            String serverId = roleInfo.serverId;
            String roleId = roleInfo.roleId;
            if (!TextUtils.isEmpty(serverId)) {
                builder.append("&serverId=").append(CommonUtils.toUrlEncoded(serverId));
            }
            if (!TextUtils.isEmpty(roleId)) {
                builder.append("&roleId=").append(CommonUtils.toUrlEncoded(roleId));
            }
        }
        return builder.toString();
    }

}
