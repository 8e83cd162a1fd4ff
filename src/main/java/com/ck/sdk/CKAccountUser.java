/*
 * Implements the user plugin by passing each call to the CKAccountSDK singleton. Constructing it
 * initialises that SDK with the given Activity and CKSDK's parameters, so an instance must exist
 * before login or the other calls work. It reports support for the account center, forum and
 * logout, but showForum only logs.
 */
package com.ck.sdk;

import android.app.Activity;

import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.utils.LogUtil;

public class CKAccountUser extends CKUserAdapter {

    private static final String TAG = "CKAccountUser";
    private Activity context;

    public CKAccountUser(Activity context) {
        LogUtil.iT(TAG, "构造方法被执行");
        // The Activity is stored before the account SDK is initialised with it.
        this.context = context;
        //初始化帐号SDK
        CKAccountSDK.getInstance().initSDK(context, CKSDK.getInstance().getSDKParams());
    }

    /**
     * 登录用户
     */
    @Override
    public void login() {
        LogUtil.iT(TAG, "login");
        CKAccountSDK.getInstance().login();
    }

    @Override
    public void submitExtraData(UserExtraData uData) {
        CKAccountSDK.getInstance().submitExtendData(uData);
    }

    @Override
    public boolean showAccountCenter() {
        // Returns true right after the account center is posted to the UI thread, not after it is
        // shown.
        CKAccountSDK.getInstance().showAccountCenter();
        return true;
    }

    @Override
    public boolean isSupportAccountCenter() {
        return true;
    }

    @Override
    public boolean isSupportForum() {
        return true;
    }

    //显示论坛
    @Override
    public void showForum() {
        LogUtil.iT(TAG, "showForum");
    }

    @Override
    public boolean isSupportLogout() {
        return true;
    }


    @Override
    public void logout() {
        CKAccountSDK.getInstance().logout();
    }

    @Override
    public void bindAccount() {
        CKAccountSDK.getInstance().bindAccount();
    }

}
