/*
 * Holds the int codes for account flow events. Each flow, such as register, guest login, account
 * login, third-party auth, third-party login, bind, and the two TR flows, has a request code with
 * success and fail codes. Each flow sits in its own hex range, and every value shown is distinct.
 * SwitchThirdAccountUtil passes the FB, Google and Twitter login codes to
 * SubmitExtraDataUtil.submitOrSaveData.
 */
package com.ck.sdk.account.constants;

public class AccountConstants {
    public final static int TYPE_SHOW_CK_REGISTER = 0X6D;
    public final static int TYPE_CK_REGISTER = 0X6E;
    public final static int TYPE_GUEST_LOGIN = 0X6F;
    public final static int TYPE_CK_REGISTER_SUC = 0X70;
    public final static int TYPE_GUEST_LOGIN_SUC = 0X71;
    public final static int TYPE_CK_REGISTER_FAIL = 0X72;
    public final static int TYPE_GUEST_LOGIN_FAIL = 0X73;

    /**
     * The login group skips 0XD3, going from TYPE_CK_LOGIN to TYPE_CK_LOGIN_SUC.
     */
    public final static int TYPE_SHOW_CK_LOGIN = 0XD1;
    public final static int TYPE_CK_LOGIN = 0XD2;
    public final static int TYPE_CK_LOGIN_SUC = 0XD4;
    public final static int TYPE_CK_LOGIN_CANCEL = 0XD5;
    public final static int TYPE_CK_LOGIN_FAIL = 0XD6;

    public final static int TYPE_FB_AUTH = 0X82;
    public final static int TYPE_GG_AUTH = 0X83;
    /**
     * Success and fail codes are not paired by platform here: both SUC values come before both
     * FAIL values, and Twitter follows in order.
     */
    public final static int TYPE_FB_AUTH_SUC = 0X84;
    public final static int TYPE_FB_AUTH_FAIL = 0X86;
    public final static int TYPE_GG_AUTH_SUC = 0X85;
    public final static int TYPE_GG_AUTH_FAIL = 0X87;
    public final static int TYPE_TW_AUTH = 0X88;
    public final static int TYPE_TW_AUTH_SUC = 0X89;
    public final static int TYPE_TW_AUTH_FAIL = 0X8A;

    public final static int TYPE_FB_LOGIN = 0XE6;
    public final static int TYPE_GG_LOGIN = 0XE7;
    public final static int TYPE_FB_LOGIN_SUC = 0XE8;
    public final static int TYPE_GG_LOGIN_SUC = 0XE9;
    public final static int TYPE_FB_LOGIN_FAIL = 0XEA;
    public final static int TYPE_GG_LOGIN_FAIL = 0XEB;
    public final static int TYPE_TW_LOGIN = 0XEC;
    public final static int TYPE_TW_LOGIN_SUC = 0XED;
    public final static int TYPE_TW_LOGIN_FAIL = 0XEE;

    public final static int TYPE_SHOW_BIND = 0X212;
    public final static int TYPE_CK_BIND_SUC = 0X214;
    /**
     * In the bind group, each fail code is one below its platform's success code, except Twitter,
     * where fail 0X219 comes before success 0X21A.
     */
    public final static int TYPE_CK_BIND_FAIL = 0X213;
    public final static int TYPE_FB_BIND_SUC = 0X216;
    public final static int TYPE_GG_BIND_SUC = 0X218;
    public final static int TYPE_FB_BIND_FAIL = 0X215;
    public final static int TYPE_GG_BIND_FAIL = 0X217;
    public final static int TYPE_TW_BIND_FAIL = 0X219;
    public final static int TYPE_TW_BIND_SUC = 0X21A;

    // travellet 注册
    public final static int TYPE_TR_REGISTER = 0X456;
    public final static int TYPE_TR_REGISTER_SUC = 0X457;
    public final static int TYPE_TR_REGISTER_FAIL = 0X458;

    // travellet 登录
    public final static int TYPE_TR_LOGIN = 0X459;
    public final static int TYPE_TR_LOGIN_SUC = 0X45A;
    public final static int TYPE_TR_LOGIN_FAIL = 0X45B;
}
