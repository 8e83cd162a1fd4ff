/*
 * Builds and posts the JSON request bodies for the account service: login, registration,
 * verification codes, password changes, email and phone binding, third-party binding, account
 * switching, real-name checks and a bind gift claim. The endpoint URLs and the app id, sub app id,
 * channel, device id and version fields are all read once while the class initializes, so the SDK
 * and account center must be set up before any member is touched. Each request method fills small
 * nested objects (user, verify, session, version) keyed by single letters. It serializes them and
 * hands the string to an OkHttpUtils post builder together with the caller's callback. getErrorMsg
 * turns the service's numeric result codes into localized text.
 */
package com.ck.sdk.account.http;

import android.content.Context;
import android.text.TextUtils;

import com.ck.sdk.CKSDK;
import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.bean.CommonRequestJsonOjbect;
import com.ck.sdk.account.http.okhttp.OkHttpUtils;
import com.ck.sdk.account.http.okhttp.callback.Callback;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AccountApi
 */

public class ApiClient {
    /**
     * Filled by the static block below from the account center's init parameters; being final and
     * static, these values are captured once, on the first use of this class, and later changes to
     * the init parameters are not seen.
     */
    private static final String CkAppId;
    private static final String CkSubAppId;
    private static final String CkChannel;
    /**
     * The device id from CKSDK.getAID(), sent as version field c by the device-bound requests
     * (auto login, token login, binding, switching, registration, forced-bind check and the
     * bind-code requests).
     */
    private static final String IMEI;
    /**
     * Public and non-final, but BASE_URL and every URL constant are built from it during class
     * initialization, so reassigning HOST afterwards does not change where requests go.
     */
    public static String HOST = CKSDK.getInstance().getSdkSwichUrl();
    /**
     * The DomainSuffix SDK parameter picks the path segment and falls back to "jk" when it is
     * null. With no suffix set, BASE_URL becomes HOST + "/jk/user/app/". The parameter is read
     * twice, once for the null test and once for the value.
     */
    private static final String BASE_URL = HOST + "/" + (CKSDK.getInstance().getSDKParams().getString("DomainSuffix") == null ? "jk" : CKSDK.getInstance().getSDKParams().getString("DomainSuffix")) + "/user/app/";
    /**
     * Numbered routes are appended to BASE_URL as "n/0/0". With the default suffix this one
     * resolves to HOST + "/jk/user/app/1/0/0".
     */
    public static final String URL_LOGIN = BASE_URL + "1/0/0";//登录接口
    public static final String URL_SEND_EMAIL_PHONE_CODE = BASE_URL + "4/0/0";//客户端发送验证码接口
    public static final String URL_QUICK_REGISTER = BASE_URL + "5/0/0";//快速注册
    public static final String URL_CHANGE_PASSWORD = BASE_URL + "6/0/0";//修改密码
    public static final String URL_MODIFY_PASSWORD = BASE_URL + "7/0/0";//邮箱或手机 修改密码，忘记密码使用
    public static final String URL_BIND_EMAIL = BASE_URL + "8/0/0";//绑定邮箱，绑定手机
    public static final String URL_UNBIND_EMAIL = BASE_URL + "9/0/0";//解绑邮箱，解绑手机
    public static final String URL_LOGOUT = BASE_URL + "11/0/0";//退出登录
    public static final String URL_GET_BIND_INFORMATION = BASE_URL + "13/0/0";//忘记密码 获取绑定的方式
    public static final String URL_GET_BIND_EMAIL = BASE_URL + "15/0/0";//get bind email
    public static final String URL_CHECK_IMAGE_CODE = BASE_URL + "14/0/0";//确认 用户名和图片验证码
    public static final String URL_GET_QUICK_REGISTER_INFO = BASE_URL + "16/0/0";//获取快速注册信息
    public static final String URL_ONE_REGISTER = BASE_URL + "17/0/0";//一键注册
    public static final String URL_ONE_REGISTERANDLOGIN = BASE_URL + "18/0/0";//匹配用户名与密码，匹配则触发登录流程，否则触发注册流程
    public static final String URL_IDCard = BASE_URL + "19/0/0";//玩家实名认证接口
    public static final String URL_AUTO_REGISTER_LOGIN = BASE_URL + "20/0/0";//设备自动登录
    public static final String URL_LOGIN_WITH_TOKEN = BASE_URL + "21/0/0";//使用token登录--即使用session刷新接口
    public static final String URL_BIND_THIRD_ACCOUNT = BASE_URL + "22/0/0";//绑定三方账号
    public static final String URL_BIND_CK_ACCOUNT = BASE_URL + "23/0/0";//绑定CK账号
    public static final String URL_SWITCH_ACCOUNT = BASE_URL + "24/0/0";//切换账号
    public static final String URL_GET_BIND_VERIFICATION_CODE = BASE_URL + "25/0/0";//发送绑定手机和邮箱验证码
    public static final String URL_REGSITER_CKACCOUNT = BASE_URL + "26/0/0";//注册ck帐号
    public static final String URL_ISFORCED_BIND = BASE_URL + "27/0/0";//是否强制绑定
    /**
     * The only route without the numeric "n/0/0" form; getVerificationCode posts here.
     */
    public static final String URL_VERIFICATION_CODE = BASE_URL + "vcImage";//获取验证码
    /**
     * Starts as "1.3.0", but the static block reassigns it from the AccountURlVersion SDK
     * parameter and restores "1.3.0" when that parameter is null or empty. Every request except
     * bindGift sends it as version field a.
     */
    private static String VersionName = "1.3.0"; // 版本号

    /**
     * Built on CKSDK's OL host instead of HOST, so it ignores both the DomainSuffix segment and
     * any later change to HOST.
     */
    public static final String URL_BIND_GIFT = CKSDK.getInstance().getOLHost() + "/game/bindGift";//绑定邮箱领取新人礼

    // 成功的状态码
    public static final int SUCCUSS_CODE = 2000;

    /**
     * Operation codes sent as user field f. Only the private index integer goes on the wire, so
     * the declaration order of constants does not matter, but changing an index changes the
     * request body.
     */
    private enum Operate {
        Register(1),
        ModifyPassword(2),
        BindEmail(3),
        UnBindEmail(4),
        OneRegister(5);
        private int index;

        Operate(int index) {
            this.index = index;
        }
    }

    /**
     * Verification kinds sent as verify field b next to the code in verify field a. Phone is 1,
     * Email is 2 and Image is 3.
     */
    private enum VerifyType {
        Phone(1),
        Email(2),
        Image(3);
        private int index;

        VerifyType(int index) {
            this.index = index;
        }
    }

    static {
        //用户账号appId
        CkAppId = CKAccountCenter.getInstance().getInitParam().getCkAppId();
        //统计游戏id
        CkSubAppId = CKAccountCenter.getInstance().getInitParam().getCkSubAppId();
        //渠道号
        CkChannel = CKAccountCenter.getInstance().getInitParam().getCkChannel();
        //获取设置的aid
        IMEI = CKSDK.getInstance().getAID();
        // Runs after all field initializers above it, because Java runs static initializers in
        // textual order. So VersionName first gets "1.3.0" from its declaration and is then
        // overwritten here.
        VersionName = CKSDK.getInstance().getSDKParams().getString("AccountURlVersion");
        // TextUtils.isEmpty is true for both null and "", so a missing or blank AccountURlVersion
        // parameter leaves the default version in place.
        if (TextUtils.isEmpty(VersionName)) {
            VersionName = "1.3.0";
        }
    }


    /**
     * 快速注册
     */
    public static void qucikRegister(String password, Callback callback) {
        // Builds a quick-register body: user holds the password (b), the Register operation code 1
        // (f) and the app id (h); version holds the version name and the device language/country
        // string. The outer object is a CommonRequestJsonOjbect, as in most methods here.
        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("b", password);
            usesrObject.put("f", Operate.Register.index);
            usesrObject.put("h", CkAppId);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));

            jsonObject.put("user", usesrObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request goes out even if building the body failed. The result reaches only the
        // callback given to execute, and nothing is returned to the caller.
        OkHttpUtils.postString().url(URL_QUICK_REGISTER).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 获取快速注册信息
     */
    public static void getQuickRegisterInfo(Callback callback) {
        // Same shape as qucikRegister but with no password and operation code OneRegister (5)
        // instead of Register.
        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("f", Operate.OneRegister.index);
            usesrObject.put("h", CkAppId);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));

            jsonObject.put("user", usesrObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_GET_QUICK_REGISTER_INFO).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 一键注册
     *
     * @param userName
     * @param passwordMD5
     * @param callback
     */
    public static void oneQuickRegister(String userName, String passwordMD5, Callback callback) {
        // Sends the chosen name (a) and the hashed password (b) with the OneRegister code 5 and
        // the app id. It is one of the few registration calls that also carry sub app id and
        // channel.
        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("a", userName);
            usesrObject.put("b", passwordMD5);
            usesrObject.put("f", Operate.OneRegister.index);
            usesrObject.put("h", CkAppId);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));
            // Version fields e and f carry the sub app id and channel. Methods that omit them
            // (qucikRegister, registerAndLogin and others) send no channel information.
            versionObject.put("e", CkSubAppId);
            versionObject.put("f", CkChannel);

            jsonObject.put("user", usesrObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_ONE_REGISTER).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 账号密码方式登录接口
     *
     * @param name
     * @param psw
     * @param callback
     */
    public static void login(String name, String psw, Callback callback) {
        // Name/password login. On Android's org.json a null value passed to put removes the key,
        // so a null name or password leaves that field out of the body instead of sending null.
        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("a", name);
            usesrObject.put("b", psw);
            usesrObject.put("h", CkAppId);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));
            versionObject.put("e", CkSubAppId);
            versionObject.put("f", CkChannel);

            jsonObject.put("user", usesrObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_LOGIN).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 用户名密码登录
     *
     * @param name
     * @param psw
     * @param callback
     */
    public static void registerAndLogin(String name, String psw, Callback callback) {
        // Same user fields as login but posted to route 18, where the server either logs in on a
        // matching name and password or registers. Unlike login, the version object carries no sub
        // app id or channel.
        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("a", name);
            usesrObject.put("b", psw);
            usesrObject.put("h", CkAppId);


            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));

            jsonObject.put("user", usesrObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_ONE_REGISTERANDLOGIN).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 获取验证码
     */
    public static void getVerificationCode(String userName, Callback callback) {
        // Here the outer body is a plain JSONObject and the CommonRequestJsonOjbect instance
        // becomes the user object, so whatever that type adds is nested under user rather than at
        // the top level. The body also gets a third object, time, next to user and version.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject usesrObject = new CommonRequestJsonOjbect();
            usesrObject.put("a", userName);

            JSONObject timeObject = new JSONObject();
            // SimpleDateFormat formats in the device's default time zone, so the time value is
            // local wall-clock time with no zone marker. A new formatter is built per call, which
            // avoids sharing the non-thread-safe SimpleDateFormat.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            timeObject.put("time", sdf.format(new Date()));

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));

            jsonObject.put("user", usesrObject);
            jsonObject.put("time", timeObject);
            jsonObject.put("version", versionObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_VERIFICATION_CODE).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 验证验证码
     *
     * @param name
     * @param code
     * @param callback
     */
    public static void checkImageCode(String name, String code, Callback callback) {
        // Sends the user name with the typed image code and VerifyType.Image (3) to route 14 for
        // checking.
        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("a", name);

            JSONObject verifyObject = new JSONObject();
            verifyObject.put("a", code);
            verifyObject.put("b", VerifyType.Image.index);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));

            jsonObject.put("user", usesrObject);
            jsonObject.put("verify", verifyObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_CHECK_IMAGE_CODE).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 获取绑定信息接口
     *
     * @param name
     * @param code
     * @param callback
     */
    public static void getBindInformation(String name, String code, Callback callback) {
        // Builds exactly the same body as checkImageCode (name plus image code, type 3) and
        // differs only in posting to route 13, which returns the binding methods available for a
        // forgotten password.
        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("a", name);

            JSONObject verifyObject = new JSONObject();
            verifyObject.put("a", code);
            verifyObject.put("b", VerifyType.Image.index);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));

            jsonObject.put("user", usesrObject);
            jsonObject.put("verify", verifyObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_GET_BIND_INFORMATION).content(jsonObject.toString()).build().execute(callback);

    }

    /**
     * 发送邮箱验证码
     *
     * @param email
     * @param callback
     */
    public static void sendEmail(String email, Callback callback) {
        // Like getVerificationCode, it places the CommonRequestJsonOjbect as the user object
        // inside a plain outer JSONObject.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject usesrObject = new CommonRequestJsonOjbect();
            // User field c selects the code channel: "2" here for email with the address in d, and
            // "1" in sendPhone with the number in e. It is sent as a string, unlike the integer
            // enum indexes.
            usesrObject.put("c", "2");
            usesrObject.put("d", email);
            usesrObject.put("h", CkAppId);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));

            jsonObject.put("user", usesrObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_SEND_EMAIL_PHONE_CODE).content(jsonObject.toString()).build().execute(callback);

    }

    /**
     * 发送手机验证码
     *
     * @param phone
     * @param callback
     */
    public static void sendPhone(String phone, Callback callback) {
        // Phone counterpart of sendEmail on the same route 4. It differs in using
        // CommonRequestJsonOjbect as the outer body and in sending no app id (h).
        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("c", "1");
            usesrObject.put("e", phone);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));

            jsonObject.put("user", usesrObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_SEND_EMAIL_PHONE_CODE).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 验证码修改密码接口
     *
     * @param name
     * @param email
     * @param code
     * @param password
     * @param callback
     */
    public static void modifyPasswordByEmail(String name, String email, String code, String password, Callback callback) {
        // Resets a password with an emailed code: user carries name, new password (b), operation
        // ModifyPassword (2) and the email (d), and verify carries the code with VerifyType.Email
        // (2).
        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("a", name);
            usesrObject.put("b", password);
            usesrObject.put("f", Operate.ModifyPassword.index);
            usesrObject.put("d", email);

            JSONObject verifyObject = new JSONObject();
            verifyObject.put("a", code);
            verifyObject.put("b", VerifyType.Email.index);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));

            jsonObject.put("user", usesrObject);
            jsonObject.put("verify", verifyObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_MODIFY_PASSWORD).content(jsonObject.toString()).build().execute(callback);

    }

    /**
     * 验证码修改密码接口
     *
     * @param name
     * @param phone
     * @param code
     * @param password
     * @param callback
     */
    public static void modifyPasswordByPhone(String name, String phone, String code, String password, Callback callback) {
        // Same as modifyPasswordByEmail except that the phone goes in user field e and the verify
        // type is Phone (1); both post to route 7.
        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("a", name);
            usesrObject.put("b", password);
            usesrObject.put("f", Operate.ModifyPassword.index);
            usesrObject.put("e", phone);

            JSONObject verifyObject = new JSONObject();
            verifyObject.put("a", code);
            verifyObject.put("b", VerifyType.Phone.index);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));

            jsonObject.put("user", usesrObject);
            jsonObject.put("verify", verifyObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_MODIFY_PASSWORD).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 获取已绑定邮箱
     *
     * @param name
     * @param token
     * @param callback
     */
    public static void getBindEmail(String name, String token, Callback callback) {
        // Session object field a carries the login token. This a-keyed session form is used by
        // getBindEmail, bindEmail, unbindEmail, bindPhone, changePassword and logout, while the
        // newer calls put their token under d or e.
        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("a", name);

            JSONObject sessionObject = new JSONObject();
            sessionObject.put("a", token);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));

            jsonObject.put("user", usesrObject);
            jsonObject.put("session", sessionObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_GET_BIND_EMAIL).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 绑定邮箱
     *
     * @param name
     * @param token
     * @param email
     * @param code
     * @param callback
     */
    public static void bindEmail(String name, String token, String email, String code, Callback callback) {
        // Requires the logged-in name and token plus the emailed code. Operation code BindEmail
        // (3) goes in f and VerifyType.Email in verify b.
        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("a", name);
            usesrObject.put("d", email);
            usesrObject.put("f", Operate.BindEmail.index);

            JSONObject verifyObject = new JSONObject();
            verifyObject.put("a", code);
            verifyObject.put("b", VerifyType.Email.index);

            JSONObject sessionObject = new JSONObject();
            sessionObject.put("a", token);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));

            jsonObject.put("user", usesrObject);
            jsonObject.put("verify", verifyObject);
            jsonObject.put("session", sessionObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_BIND_EMAIL).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 解绑邮箱
     *
     * @param name
     * @param token
     * @param email
     * @param code
     * @param callback
     */
    public static void unbindEmail(String name, String token, String email, String code, Callback callback) {
        // Mirrors bindEmail field for field except for operation code UnBindEmail (4) and the
        // route 9 URL.
        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("a", name);
            usesrObject.put("d", email);
            usesrObject.put("f", Operate.UnBindEmail.index);

            JSONObject verifyObject = new JSONObject();
            verifyObject.put("a", code);
            verifyObject.put("b", VerifyType.Email.index);

            JSONObject sessionObject = new JSONObject();
            sessionObject.put("a", token);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));

            jsonObject.put("user", usesrObject);
            jsonObject.put("verify", verifyObject);
            jsonObject.put("session", sessionObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_UNBIND_EMAIL).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 绑定手机
     *
     * @param name
     * @param token
     * @param phone
     * @param code
     * @param callback
     */
    public static void bindPhone(String name, String token, String phone, String code, Callback callback) {
        // Phone binding reuses the BindEmail operation code (3) in f and URL_BIND_EMAIL, whose
        // route covers both email and phone binding. The phone sits in user e and the verify type
        // is Phone (1), which is what separates the two cases in the body.
        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("a", name);
            usesrObject.put("e", phone);
            usesrObject.put("f", Operate.BindEmail.index);


            JSONObject verifyObject = new JSONObject();
            verifyObject.put("a", code);
            verifyObject.put("b", VerifyType.Phone.index);

            JSONObject sessionObject = new JSONObject();
            sessionObject.put("a", token);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));

            jsonObject.put("user", usesrObject);
            jsonObject.put("verify", verifyObject);
            jsonObject.put("session", sessionObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_BIND_EMAIL).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 填写 新密码
     */
    public static void changePassword(String name, String currentPassword, String newPassword, String sessionToken, Callback callback) {
        // Password change while logged in: the new password goes in b and the current one in g,
        // with operation code 2 and the session token in session a. No verification code is sent.
        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("a", name);
            usesrObject.put("b", newPassword);
            usesrObject.put("f", Operate.ModifyPassword.index);
            usesrObject.put("g", currentPassword);

            JSONObject sessionObject = new JSONObject();
            sessionObject.put("a", sessionToken);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));

            jsonObject.put("user", usesrObject);
            jsonObject.put("session", sessionObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_CHANGE_PASSWORD).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 玩家实名认证
     *
     * @param userId
     * @param name
     * @param cardId
     */
    public static void verifydCard(String userId, String name, String cardId, Callback callback) {
        // Real-name check: user a is the user id, l the person's name and m the identity card
        // number. Nothing is validated locally, so empty strings are posted as they are.
        JSONObject jsonObject = new CommonRequestJsonOjbect();

        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("a", userId);
            usesrObject.put("l", name);
            usesrObject.put("m", cardId);


            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));

            jsonObject.put("user", usesrObject);
            jsonObject.put("version", versionObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs only the endpoint URL, not the body, so the name and card number stay out of the
        // log.
        LogUtil.iT("实名认证请求参数", URL_IDCard);
        OkHttpUtils.postString().url(URL_IDCard).content(jsonObject.toString()).build().execute(callback);


    }

    // logout
    public static void logout(String userId, String token, Callback callback) {
        // Sends the user id and the session token to route 11. The local session state is not
        // touched here; what happens after logout is up to the callback.
        JSONObject jsonObject = new CommonRequestJsonOjbect();

        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("a", userId);

            JSONObject sessionObject = new JSONObject();
            sessionObject.put("a", token);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));

            jsonObject.put("user", usesrObject);
            jsonObject.put("session", sessionObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_LOGOUT).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 设备自动登录
     *
     * @param callback
     */
    public static void autoRegisterLogin(Callback callback) {
        // Device-bound login with no credentials: the server gets only the app id plus version
        // name, language/country and the device id in version c.
        JSONObject jsonObject = new CommonRequestJsonOjbect();

        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("h", CkAppId);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));
            // If CKSDK returned no aid, the null value causes put to drop the key, so the request
            // arrives with no device id.
            versionObject.put("c", IMEI);

            jsonObject.put("user", usesrObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtil.iT("test", "ApiClient.URL_GET_QUICK_REGISTER_INFO:" + URL_AUTO_REGISTER_LOGIN);
        OkHttpUtils.postString().url(URL_AUTO_REGISTER_LOGIN).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 用token重新登录
     */
    public static void loginWithToken(String userId, String token, Callback callback) {
        // Refreshes a session: the user id goes in user n (not a) and the token in session d,
        // together with the full version block (device id, sub app id, channel).
        JSONObject jsonObject = new CommonRequestJsonOjbect();

        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("n", userId);//刷新Session时需要
            usesrObject.put("h", CkAppId);

            JSONObject sessionObject = new JSONObject();
            sessionObject.put("d", token);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));
            versionObject.put("e", CkSubAppId);
            versionObject.put("c", IMEI);
            versionObject.put("f", CkChannel);

            jsonObject.put("user", usesrObject);
            jsonObject.put("version", versionObject);
            jsonObject.put("session", sessionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_LOGIN_WITH_TOKEN).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 绑定第三方账号
     */
    public static void bindThirdAccount(int thirdPlatFormType, String userId, String token, String accessId, String accessToken, Callback callback) {
        // Links a third-party account to the current user. The third-party id goes in user a and
        // the platform type code in p, the CK user id in n, the CK token in session d and the
        // third-party access token in session e.
        JSONObject jsonObject = new CommonRequestJsonOjbect();

        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("a", accessId);
            usesrObject.put("n", userId);
            usesrObject.put("p", thirdPlatFormType);
            usesrObject.put("h", CkAppId);

            JSONObject sessionObject = new JSONObject();
            sessionObject.put("d", token);
            sessionObject.put("e", accessToken);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));
            versionObject.put("c", IMEI);
            versionObject.put("e", CkSubAppId);
            versionObject.put("f", CkChannel);

            jsonObject.put("user", usesrObject);
            jsonObject.put("version", versionObject);
            jsonObject.put("session", sessionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_BIND_THIRD_ACCOUNT).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 绑定CK账号
     */
    public static void bindCKAccount(String userId, String token, String ckAccountUserName, String ckAccountPassword, String email, String code, Callback callback) {
        // Binds a CK name/password account to the current user: the CK credentials and email go in
        // user a/b/d and the current user id in n. The emailed code travels as VerifyType.Email
        // and the current token as session d.
        JSONObject jsonObject = new CommonRequestJsonOjbect();

        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("a", ckAccountUserName);
            usesrObject.put("b", ckAccountPassword);
            usesrObject.put("d", email);
            usesrObject.put("n", userId);
            usesrObject.put("h", CkAppId);

            JSONObject sessionObject = new JSONObject();
            sessionObject.put("d", token);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));
            versionObject.put("c", IMEI);
            versionObject.put("e", CkSubAppId);
            versionObject.put("f", CkChannel);

            JSONObject verify = new JSONObject();
            verify.put("a", code);
            verify.put("b", VerifyType.Email.index);

            jsonObject.put("user", usesrObject);
            jsonObject.put("version", versionObject);
            jsonObject.put("session", sessionObject);
            jsonObject.put("verify", verify);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_BIND_CK_ACCOUNT).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 切换账号
     *
     * @param accessId
     * @param thirdPlatFormType
     * @param acccessToken
     * @param callback
     */
    public static void switchAccount(String accessId, int thirdPlatFormType, String acccessToken, String password, Callback callback) {
        // Switches to another account identified by accessId and the platform type code, sending
        // the third-party access token in session e. No current-user id or session token is
        // included.
        JSONObject jsonObject = new CommonRequestJsonOjbect();

        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("a", accessId);
            // The password field is added only for the CK platform type; for any other type the
            // body has no b key, even if a password was passed in.
            if (thirdPlatFormType == ThirdPlatFromType.CK.index) {
                usesrObject.put("b", password);
            }
            usesrObject.put("p", thirdPlatFormType);
            usesrObject.put("h", CkAppId);

            JSONObject sessionObject = new JSONObject();
            sessionObject.put("e", acccessToken);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));
            versionObject.put("c", IMEI);
            versionObject.put("e", CkSubAppId);
            versionObject.put("f", CkChannel);

            jsonObject.put("user", usesrObject);
            jsonObject.put("version", versionObject);
            jsonObject.put("session", sessionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_SWITCH_ACCOUNT).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 获取邮箱验证码
     *
     * @param email
     * @param callback
     */
    public static void getEmailVerificationCode(String email, Callback callback) {
        // Email code for binding or registration: same user fields as sendEmail (type "2",
        // address, app id), but it adds the device id and posts to route 25 instead of route 4.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject usesrObject = new CommonRequestJsonOjbect();
            usesrObject.put("c", "2");
            usesrObject.put("d", email);
            usesrObject.put("h", CkAppId);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));
            versionObject.put("c", IMEI);

            jsonObject.put("user", usesrObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Route 25 is shared with getPhoneVerificationCode; only user c and the d/e field tell the
        // server which channel to use.
        OkHttpUtils.postString().url(URL_GET_BIND_VERIFICATION_CODE).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 获取手机验证码
     *
     * @param phone
     * @param callback
     */
    public static void getPhoneVerificationCode(String phone, Callback callback) {
        // Same outer/user object layout as getEmailVerificationCode, so both bind-code requests
        // reach route 25 in an identical structure.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject usesrObject = new CommonRequestJsonOjbect();
            // Mirrors getEmailVerificationCode, with the phone type "1" (as sendPhone) and the
            // phone in e instead of an email in d.
            usesrObject.put("c", "1");
            usesrObject.put("e", phone);
            usesrObject.put("h", CkAppId);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));
            versionObject.put("c", IMEI);

            jsonObject.put("user", usesrObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_GET_BIND_VERIFICATION_CODE).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 注册CK账号
     *
     * @param ckAccountUserName
     * @param ckPassword
     * @param email
     * @param emailCode
     * @param callback
     */
    public static void registerCKAccount(String ckAccountUserName, String ckPassword, String email, String emailCode, Callback callback) {
        // Creates a CK account from a name, password and email, proven by the emailed code
        // (VerifyType.Email). It carries the full version block but no session, since no login is
        // needed.
        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("a", ckAccountUserName);
            usesrObject.put("b", ckPassword);
            usesrObject.put("d", email);
            usesrObject.put("h", CkAppId);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));
            versionObject.put("e", CkSubAppId);
            versionObject.put("c", IMEI);
            versionObject.put("f", CkChannel);

            JSONObject verify = new JSONObject();
            verify.put("a", emailCode);
            verify.put("b", VerifyType.Email.index);

            jsonObject.put("user", usesrObject);
            jsonObject.put("version", versionObject);
            jsonObject.put("verify", verify);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_REGSITER_CKACCOUNT).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 用loginUid查询是否强制绑定
     *
     * @param loginUid
     * @param callback
     */
    public static void isForcedBind(String loginUid, Callback callback) {
        // Asks whether the user must bind an account. Only the app id, the login uid in user n and
        // the full version block are sent.
        JSONObject jsonObject = new CommonRequestJsonOjbect();
        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("h", CkAppId);
            usesrObject.put("n", loginUid);

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", VersionName);
            versionObject.put("b", DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication()));
            versionObject.put("c", IMEI);
            versionObject.put("e", CkSubAppId);
            versionObject.put("f", CkChannel);

            jsonObject.put("user", usesrObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString().url(URL_ISFORCED_BIND).content(jsonObject.toString()).build().execute(callback);
    }

    /**
     * 领取绑定邮箱新人礼
     *
     * @param loginUid
     * @param callback
     */
    public static void bindGift(String loginUid, Callback callback) {
        // Role data comes from the last extra data handed to CKUser. With no extra data or an
        // empty role id, roleId, serverId and fromArea are all sent as empty strings.
        UserExtraData extraData = CKUser.getInstance().getExtraData();
        String roleId = "";
        String serverId = "";
        String fromarea = "";
        // serverId is taken along with roleId whenever the role id is present, without its own
        // emptiness check.
        if (extraData != null && !TextUtils.isEmpty(extraData.getRoleID())) {
            roleId = extraData.getRoleID();
            serverId = extraData.getServerID();
            // fromArea prefers the original server id, then the from-area value, then "". For
            // example, an empty original server id with a from-area of "f2" gives fromArea "f2",
            // while a non-empty original server id wins regardless of from-area.
            if (TextUtils.isEmpty(extraData.getOriginalServerId())) {
                if (TextUtils.isEmpty(extraData.getFromarea())) {
                    fromarea = "";
                } else {
                    fromarea = extraData.getFromarea();
                }
            } else {
                fromarea = extraData.getOriginalServerId();
            }
        }

        // Unlike every other request, this body is a flat plain JSONObject with descriptive keys
        // and no user/version nesting, because it goes to the separate gift endpoint.
        JSONObject object = new JSONObject();
        try {
            object.put("ckAppId", CkAppId);
            object.put("childCkAppId", CkSubAppId);
            object.put("channelId", CkChannel);
            object.put("childCkAppId", CkSubAppId);
            object.put("uid", loginUid);
            object.put("roleId", roleId);
            object.put("serverId", serverId);
            object.put("fromArea", fromarea);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the full body, which includes the uid and role data.
        LogUtil.iT("bindGift", object);
        // Posted to URL_BIND_GIFT on the OL host, so DomainSuffix and HOST have no effect on this
        // call.
        OkHttpUtils.postString().url(URL_BIND_GIFT).content(object.toString()).build().execute(callback);
    }

    /**
     * 返回错误信息
     *
     * @param code
     */
    public static String getErrorMsg(Context context, int code) {
        // Maps a service result code to a localized message through string resources named after
        // the code. For example, 2016 returns ck_account_error_2016, and 2013 returns the same
        // text as 2001.
        switch (code) {
            case 2001:
                return getString(context, "ck_account_error_2001");
            case 2002:
                return getString(context, "ck_account_error_2002");
            case 2003:
                return getString(context, "ck_account_error_2003");
            case 2004:
                return getString(context, "ck_account_error_2004");
            case 2006:
                return getString(context, "ck_account_error_2006");
            case 2008:
                return getString(context, "ck_account_error_2008");
            case 2009:
                return getString(context, "ck_account_error_2009");
            case 2010:
                return getString(context, "ck_account_error_2010");
            case 2013:
                return getString(context, "ck_account_error_2001");
            case 2016:
                return getString(context, "ck_account_error_2016");
            case 2017:
                return getString(context, "ck_account_error_2017");
            case 2020:
                return getString(context, "ck_account_error_2020");
            // Any unlisted code, including SUCCUSS_CODE 2000 and gaps such as 2005 or 2007, falls
            // back to the generic request-failure text.
            default:
                return getString(context, "ck_account_request_fail");
        }
    }

    /**
     * Looks up the resource id by name through ResourceUtils instead of R constants, so a renamed
     * string resource is not caught at compile time.
     */
    private static String getString(Context context, String name) {
        return context.getResources().getString(ResourceUtils.getStringId(context, name));
    }

    /**
     * 取消 网络请求
     *
     * @param tag
     */
    public void cancelTag(Object tag) {
        // Forwards the tag to the shared OkHttpUtils instance. This is an instance method, unlike
        // the static request methods, so calling it needs an ApiClient object.
        OkHttpUtils.getInstance().cancelTag(tag);
    }

}
