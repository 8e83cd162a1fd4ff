package com.ck.sdk;

import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.interfaces.IUser;

/**
 * Base of the user plugins: nothing is supported until a subclass says so.
 */
public abstract class CKUserAdapter implements IUser {

    @Override
    public void login() {
    }

    @Override
    public void login(String customData) {
    }

    @Override
    public boolean isSupportLogout() {
        return false;
    }

    @Override
    public void logout() {
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
    }

    /** With no exit screen of its own, the game's exit prompt is shown. */
    @Override
    public void exit(ExitIAPListener exitIAPListener) {
        if (exitIAPListener != null) {
            exitIAPListener.showExit();
        }
    }

    @Override
    public void bindAccount() {
    }

    @Override
    public boolean isSupportAccountCenter() {
        return false;
    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public void showForum() {
    }

    @Override
    public boolean isSupportForum() {
        return false;
    }
}
