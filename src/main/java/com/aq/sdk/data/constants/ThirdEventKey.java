/*
 * Lists the event name strings reported to third-party analytics platforms. Every value starts
 * with ck_, and each CK_ constant holds its own name in lower case, e.g. CK_LOGIN_ROLE is
 * ck_login_role.
 */
package com.aq.sdk.data.constants;

/**
 * 第三方事件key 集合
 *
 */
public class ThirdEventKey {

    public static final String CK_INSTALL = "ck_install";
    public static final String CK_CREATE_ROLE = "ck_create_role";
    public static final String CK_LOGIN_ROLE = "ck_login_role";
    public static final String CK_COMPLETE_REGISTRATION = "ck_complete_registration";
    public static final String CK_LOGIN = "ck_login";
    public static final String CK_TUTORIAL_COMPLETED = "ck_tutorial_completed";
    public static final String CK_FIRST_BANDING = "ck_first_banding";

    public static final String CK_PURCHASE = "ck_purchase";

    public static final String CK_PURCHASE_CANCEL = "ck_purchase_cancel";

    //ADJUST独有事件
    public static final String ADJUST_PURCHASE_UNIQUE = "ck_purchase";
    public static final String ADJUST_PURCHASE_TIME = "ck_purchase_time";
}
