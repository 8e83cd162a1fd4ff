/*
 * Holds the endpoints for the TR account service and the string result codes it returns. Codes
 * come in two forms: short negative numbers such as "-2", and 13-character codes where an E prefix
 * marks an error and a C prefix marks success. All codes are Strings, so they must be compared
 * with equals, not ==.
 */
package com.ck.sdk.account.constants;

public class TrConstants {

    public final static String TR_BASE_URL = "https://auth.gateway.example/";
    /**
     * The login and register endpoints extend TR_BASE_URL with member/ paths. The
     * forgotten-password page is on a separate host.
     */
    public final static String TR_LOGIN_URL = "https://auth.gateway.example/member/login";
    public final static String TR_REGISTER_URL = "https://auth.gateway.example/member/reg";
    public final static String TR_FORGET_PWD_URL = "https://id.portal.example/forgetpassword";

    /**
     * Only some negative numbers have constants; gaps such as -4 to -12 have none.
     */
    public final static String RESPONSE_FAIL_2 = "-2";    // 错误的账号
    public final static String RESPONSE_FAIL_3 = "-3";    // 账号数据错误
    public final static String RESPONSE_FAIL_01 = "E502572000001";    // 邮箱格式错误
    public final static String RESPONSE_FAIL_02 = "E502572000002";    // 账号长度不合法
    public final static String RESPONSE_FAIL_03 = "E502572000003";    // 账号在黑名单中
    public final static String RESPONSE_FAIL_04 = "E502573000004";    // 用户名或密码错误
    public final static String RESPONSE_FAIL_05 = "E502576000005";    // 账号已存在！
    public final static String RESPONSE_FAIL_06 = "E502576000006";    // 账号不存在！
    public final static String RESPONSE_FAIL_07 = "E502572000007";    // 账号和密码必须填写。
    public final static String RESPONSE_FAIL_08 = "E502576000008";    // 该账户尚未验证，请前往邮箱进行验证；
    public final static String RESPONSE_FAIL_09 = "E502576000009";    // 验证码错误
    public final static String RESPONSE_FAIL_10 = "E502576000010";    // 系统维护中
    public final static String RESPONSE_FAIL_13 = "-13";              // auth失败
    public final static String RESPONSE_FAIL_17 = "-17";              // 微信绑定100D失败
    public final static String RESPONSE_FAIL_18 = "-18";              // 微信认证失败
    public final static String RESPONSE_FAIL_19 = "-19";              // 手机号码为空
    public final static String RESPONSE_FAIL_24 = "-24";              // 账号格式错误
    public final static String RESPONSE_FAIL_23 = "-23";              // 密码只允许英文大小写和数字
    public final static String RESPONSE_FAIL_27 = "-27";              // UUID重复
    public final static String RESPONSE_FAIL_28 = "-28";              // 手机号和UUID都重复
    public final static String RESPONSE_FAIL_29 = "-29";              // 其他错误
    public final static String RESPONSE_FAIL_SYS = "E502572099999";   // 系统错误

    /**
     * TR_SUCCESS below holds the same code string.
     */
    public final static String RESPONSE_SUCCESS = "C502570000000";
    public final static String TravelletLoginIdKey = "ravelletLoginId";
    public final static String TR_SUCCESS = "C502570000000";

}
