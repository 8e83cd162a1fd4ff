/*
 * Base class for each sign-in platform. Subclasses must implement init, login, bind and
 * switchAccount, while logout and onActivityResult are empty hooks that a subclass overrides only
 * when it needs them.
 */
package com.aq.sdk.account.platform.adapter;

import android.app.Activity;
import android.content.Intent;

import com.aq.sdk.account.bean.AccountParameter;

/**
 * One sign-in platform. It reports through PlatformManager.authoriseSuccess/authoriseFail.
 */
public abstract class PlatformAdapter {

    public abstract void init(Activity activity, AccountParameter parameter);

    public abstract void login();

    public abstract void bind(boolean fromCenter);

    public abstract void switchAccount();

    public void logout() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
