/*
 * Declares the account calls behind CKUser; each optional feature (logout, account center, forum)
 * has its own isSupport query, so callers can check before calling it.
 */
package com.ck.sdk.interfaces;

import com.ck.sdk.bean.UserExtraData;

/**
 * The user plugin (type 1) behind CKUser.
 */
public interface IUser {

    void login();

    void login(String customData);

    boolean isSupportLogout();

    void logout();

    void submitExtraData(UserExtraData extraData);

    void exit(ExitIAPListener exitIAPListener);

    void bindAccount();

    boolean isSupportAccountCenter();

    boolean showAccountCenter();

    void showForum();

    boolean isSupportForum();
}
