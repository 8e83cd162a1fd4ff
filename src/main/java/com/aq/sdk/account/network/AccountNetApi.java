/*
 * Wraps every account-server call in a single generic post, which builds an AccountTask holding
 * the activity, the class that the reply's data is parsed into, and the listener. The task is then
 * executed with the url, plus the request data when there is any. Login and bind calls go through
 * two helpers that pick the url from a PlatformType, and their replies are always parsed as
 * UserInfo. The other calls name an AccountUrl constant directly together with their own reply
 * type. Each public method starts a new task, so calls made one after another run as separate
 * requests.
 */
package com.aq.sdk.account.network;

import android.app.Activity;

import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.constants.PlatformType;
import com.aq.sdk.account.constants.RegisterType;
import com.aq.sdk.account.network.bean.BindEmailRequestData;
import com.aq.sdk.account.network.bean.BindFacebookRequestData;
import com.aq.sdk.account.network.bean.BindGameRequestData;
import com.aq.sdk.account.network.bean.BindGoogleRequestData;
import com.aq.sdk.account.network.bean.BindLineRequestData;
import com.aq.sdk.account.network.bean.BindPgsRecallRequestData;
import com.aq.sdk.account.network.bean.BindTwitterRequestData;
import com.aq.sdk.account.network.bean.BindVkRequestData;
import com.aq.sdk.account.network.bean.ChangePasswordRequestData;
import com.aq.sdk.account.network.bean.ChangePasswordResponseData;
import com.aq.sdk.account.network.bean.CheckAccountExistRequestData;
import com.aq.sdk.account.network.bean.CheckAccountExistResponseData;
import com.aq.sdk.account.network.bean.CreatorCodeRequestData;
import com.aq.sdk.account.network.bean.CreatorCodeResponseData;
import com.aq.sdk.account.network.bean.DeviceAdjustRequestData;
import com.aq.sdk.account.network.bean.DeviceAdjustResponseData;
import com.aq.sdk.account.network.bean.FacebookFriendsRequestData;
import com.aq.sdk.account.network.bean.FacebookFriendsResponseData;
import com.aq.sdk.account.network.bean.FacebookLoginRequestData;
import com.aq.sdk.account.network.bean.GoogleLoginRequestData;
import com.aq.sdk.account.network.bean.LineLoginRequestData;
import com.aq.sdk.account.network.bean.PasswordLoginRequestData;
import com.aq.sdk.account.network.bean.PersonalInformationRequestData;
import com.aq.sdk.account.network.bean.PgsRecallLoginRequestData;
import com.aq.sdk.account.network.bean.PhoneVerificationCodeRequestData;
import com.aq.sdk.account.network.bean.RegisterRequestData;
import com.aq.sdk.account.network.bean.ResetPasswordRequestData;
import com.aq.sdk.account.network.bean.SendEmailRequestData;
import com.aq.sdk.account.network.bean.TokenLoginRequestData;
import com.aq.sdk.account.network.bean.TthLoginRequestData;
import com.aq.sdk.account.network.bean.TwitterLoginRequestData;
import com.aq.sdk.account.network.bean.VerifyEmailRequestData;
import com.aq.sdk.account.network.bean.VerifyEmailResponseData;
import com.aq.sdk.account.network.bean.VkLoginRequestData;
import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.thread.task.BaseTask;

/**
 * The account server's calls (paths in AccountUrl). Each posts its request through a BaseTask;
 * the listener hears on the Activity's UI thread.
 */
public class AccountNetApi {

    /** A BaseTask that parses the reply's data as the given type. */
    private static class AccountTask extends BaseTask {
        /**
         * Fills BaseTask's fields directly: the context for the UI-thread reply, and the reply
         * type to parse into.
         */
        AccountTask(Activity activity, Class<?> type, ITaskListener<?> listener) {
            mContext = activity;
            resultDataType = type;
            setListener(listener);
        }
    }

    /**
     * T ties the reply class to the listener's type, so for example UserInfo.class can only be
     * paired with an ITaskListener<UserInfo>.
     */
    private static <T> void post(Activity activity, String url, Object data, Class<T> type, ITaskListener<T> listener) {
        AccountTask task = new AccountTask(activity, type, listener);
        // A null data runs the task with the url as its only argument; the guest login and guest
        // register calls take this path.
        if (data == null) {
            task.execute(url);
        } else {
            task.execute(url, data);
        }
    }

    private static void login(Activity activity, PlatformType type, Object data, ITaskListener<UserInfo> listener) {
        // Every login shares one reply type; only the url differs by platform.
        post(activity, AccountUrl.getLoginUrl(type), data, UserInfo.class, listener);
    }

    private static void bind(Activity activity, PlatformType type, Object data, ITaskListener<UserInfo> listener) {
        // Same as login, but the url comes from the bind table.
        post(activity, AccountUrl.getBindUrl(type), data, UserInfo.class, listener);
    }

    public static void tokenLogin(Activity activity, TokenLoginRequestData data, ITaskListener<UserInfo> listener) {
        // TOKEN logs in with a token the server issued earlier instead of platform credentials.
        login(activity, PlatformType.TOKEN, data, listener);
    }

    /** The guest is the device: the request carries only the common device fields. */
    public static void guestLogin(Activity activity, ITaskListener<UserInfo> listener) {
        login(activity, PlatformType.GUEST, null, listener);
    }

    public static void passwordLogin(Activity activity, PasswordLoginRequestData data, ITaskListener<UserInfo> listener) {
        login(activity, PlatformType.ACCOUNT, data, listener);
    }

    public static void tthLogin(Activity activity, TthLoginRequestData data, ITaskListener<UserInfo> listener) {
        login(activity, PlatformType.TTH, data, listener);
    }

    public static void facebookLogin(Activity activity, FacebookLoginRequestData data, ITaskListener<UserInfo> listener) {
        login(activity, PlatformType.FACEBOOK, data, listener);
    }

    public static void googleLogin(Activity activity, GoogleLoginRequestData data, ITaskListener<UserInfo> listener) {
        login(activity, PlatformType.GOOGLE, data, listener);
    }

    public static void pgsLogin(Activity activity, GoogleLoginRequestData data, ITaskListener<UserInfo> listener) {
        // Takes the same request type as googleLogin; only the PGS url differs.
        login(activity, PlatformType.PGS, data, listener);
    }

    public static void pgsRecallLogin(Activity activity, PgsRecallLoginRequestData data, ITaskListener<UserInfo> listener) {
        login(activity, PlatformType.PGS_RECALL, data, listener);
    }

    public static void lineLogin(Activity activity, LineLoginRequestData data, ITaskListener<UserInfo> listener) {
        login(activity, PlatformType.LINE, data, listener);
    }

    public static void twitterLogin(Activity activity, TwitterLoginRequestData data, ITaskListener<UserInfo> listener) {
        login(activity, PlatformType.TWITTER, data, listener);
    }

    public static void vkLogin(Activity activity, VkLoginRequestData data, ITaskListener<UserInfo> listener) {
        login(activity, PlatformType.VK, data, listener);
    }

    public static void registerGuestAccount(Activity activity, ITaskListener<UserInfo> listener) {
        // Sends no data, like guestLogin, but to the register url for guests.
        post(activity, AccountUrl.getRegisterUrl(RegisterType.GUEST), null, UserInfo.class, listener);
    }

    public static void registerAccount(Activity activity, RegisterRequestData data, ITaskListener<UserInfo> listener) {
        // Email registration uses the same UserInfo reply as the logins.
        post(activity, AccountUrl.getRegisterUrl(RegisterType.EMAIL), data, UserInfo.class, listener);
    }

    public static void deviceAdjust(Activity activity, DeviceAdjustRequestData data, ITaskListener<DeviceAdjustResponseData> listener) {
        // Device check with its own reply type, parsed from the CHECK_DEVICE_ADJUST reply.
        post(activity, AccountUrl.CHECK_DEVICE_ADJUST, data, DeviceAdjustResponseData.class, listener);
    }

    public static void sendEmailCode(Activity activity, SendEmailRequestData data, ITaskListener<Object> listener) {
        // Object.class: the reply data is not mapped to a bean, and callers only learn whether the
        // call succeeded.
        post(activity, AccountUrl.SEND_EMAIL_CODE, data, Object.class, listener);
    }

    public static void verifyEmail(Activity activity, VerifyEmailRequestData data, ITaskListener<VerifyEmailResponseData> listener) {
        // The verify-email dialog hands this reply on to the set-password step.
        post(activity, AccountUrl.VALIDATE_EMAIL_CODE, data, VerifyEmailResponseData.class, listener);
    }

    public static void checkAccountExist(Activity activity, CheckAccountExistRequestData data, ITaskListener<CheckAccountExistResponseData> listener) {
        // The verify-email dialog sends a code only when this reply says the address is free.
        post(activity, AccountUrl.CHECK_ACCOUNT_EXIST, data, CheckAccountExistResponseData.class, listener);
    }

    public static void resetPassword(Activity activity, ResetPasswordRequestData data, ITaskListener<String> listener) {
        // The reply data is parsed as a plain String.
        post(activity, AccountUrl.RESET_PASSWORD, data, String.class, listener);
    }

    public static void changePassword(Activity activity, ChangePasswordRequestData data, ITaskListener<ChangePasswordResponseData> listener) {
        // The only password call with a bean reply; AccountManager keeps a new token after a
        // password change.
        post(activity, AccountUrl.CHANGE_PASSWORD, data, ChangePasswordResponseData.class, listener);
    }

    public static void sendPhoneVerificationCode(Activity activity, PhoneVerificationCodeRequestData data, ITaskListener<Object> listener) {
        // Like the email code, the reply data is untyped.
        post(activity, AccountUrl.SEND_PHONE_VERIFICATION_CODE, data, Object.class, listener);
    }

    public static void savePersonalRealNameInformation(Activity activity, PersonalInformationRequestData data, ITaskListener<Object> listener) {
        // The reply data is untyped, so the listener only learns of success or failure.
        post(activity, AccountUrl.SAVE_PERSONAL_REAL_NAME_INFORMATION, data, Object.class, listener);
    }

    public static void facebookFriends(Activity activity, FacebookFriendsRequestData data, ITaskListener<FacebookFriendsResponseData> listener) {
        // Friends are returned as FacebookFriendsResponseData.
        post(activity, AccountUrl.FACEBOOK_FRIENDS, data, FacebookFriendsResponseData.class, listener);
    }

    public static void bindFacebook(Activity activity, BindFacebookRequestData data, ITaskListener<UserInfo> listener) {
        bind(activity, PlatformType.FACEBOOK, data, listener);
    }

    public static void bindGoogle(Activity activity, BindGoogleRequestData data, ITaskListener<UserInfo> listener) {
        bind(activity, PlatformType.GOOGLE, data, listener);
    }

    public static void bindPgs(Activity activity, BindGoogleRequestData data, ITaskListener<UserInfo> listener) {
        // Reuses the Google bind request type; only the url differs from bindGoogle.
        bind(activity, PlatformType.PGS, data, listener);
    }

    public static void bindPgsRecall(Activity activity, BindPgsRecallRequestData data, ITaskListener<UserInfo> listener) {
        bind(activity, PlatformType.PGS_RECALL, data, listener);
    }

    public static void bindLine(Activity activity, BindLineRequestData data, ITaskListener<UserInfo> listener) {
        bind(activity, PlatformType.LINE, data, listener);
    }

    public static void bindTwitter(Activity activity, BindTwitterRequestData data, ITaskListener<UserInfo> listener) {
        bind(activity, PlatformType.TWITTER, data, listener);
    }

    public static void bindVk(Activity activity, BindVkRequestData data, ITaskListener<UserInfo> listener) {
        bind(activity, PlatformType.VK, data, listener);
    }

    public static void bindEmail(Activity activity, BindEmailRequestData data, ITaskListener<UserInfo> listener) {
        // EMAIL and ACCOUNT are separate bind urls with separate request types.
        bind(activity, PlatformType.EMAIL, data, listener);
    }

    public static void bindGameAccount(Activity activity, BindGameRequestData data, ITaskListener<UserInfo> listener) {
        // The ACCOUNT bind url, with a BindGameRequestData body.
        bind(activity, PlatformType.ACCOUNT, data, listener);
    }

    public static void getBindCreatorCode(Activity activity, CreatorCodeRequestData data, ITaskListener<CreatorCodeResponseData> listener) {
        // All three creator-code calls share one request type; only the lookup returns a bean.
        post(activity, AccountUrl.GET_CREATOR_CODE_INFO, data, CreatorCodeResponseData.class, listener);
    }

    public static void bindCreatorCode(Activity activity, CreatorCodeRequestData data, ITaskListener<String> listener) {
        // The reply data is parsed as a plain String.
        post(activity, AccountUrl.BIND_CREATOR_CODE, data, String.class, listener);
    }

    public static void unBindCreatorCode(Activity activity, CreatorCodeRequestData data, ITaskListener<String> listener) {
        // Same request and String reply as the bind call, but sent to the unbind url.
        post(activity, AccountUrl.UNBIND_CREATOR_CODE, data, String.class, listener);
    }
}
