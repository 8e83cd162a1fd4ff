/*
 * Stand-in for the Facebook SDK's com.facebook.login.LoginManager: a login signs in the stand-in user of the app id
 * set on FacebookSdk (id derived from it) with a fresh token, makes that token current and hands a LoginResult to the
 * registered callback on the main thread (no activity is started). Asking for gaming_profile gives the "gaming"
 * graph domain. logOut clears the current token.
 */
package com.facebook.login;

import android.app.Activity;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class LoginManager {
    private static final String TAG = "StubFacebook";
    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;
    private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
    private Collection<String> lastPermissions = Collections.emptyList();

    public enum DefaultAudience {NONE, ONLY_ME, FRIENDS, EVERYONE}

    public enum LoginBehavior {NATIVE_WITH_FALLBACK, NATIVE_ONLY, KATANA_ONLY, WEB_ONLY, DIALOG_ONLY}

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public DefaultAudience getDefaultAudience() {
        return defaultAudience;
    }

    public LoginManager setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
        return this;
    }

    public LoginBehavior getLoginBehavior() {
        return loginBehavior;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        lastPermissions = permissions == null ? Collections.<String>emptyList() : permissions;
        List<String> granted = new ArrayList<>();
        for (String p : lastPermissions) {
            Collections.addAll(granted, p.split(","));
        }
        String appId = FacebookSdk.getApplicationId();
        String domain = granted.contains("gaming_profile") ? "gaming" : "facebook";
        // the token names its user before the dot, which a server asking the platform would learn
        final AccessToken token = new AccessToken("EAA" + FacebookSdk.userIdFor(appId) + "." + UUID.randomUUID().toString().replace("-", ""),
                appId, FacebookSdk.userIdFor(appId), granted, domain);
        AccessToken.setCurrentAccessToken(token);
        Log.i(TAG, "login user:" + token.getUserId() + " permissions:" + granted + " audience:" + defaultAudience);
        final FacebookCallback<LoginResult> cb = callback;
        if (cb != null) {
            FacebookSdk.postToMain(new Runnable() {
                @Override
                public void run() {
                    cb.onSuccess(new LoginResult(token));
                }
            });
        }
    }

    /** Logs in again with the permissions of the last login. */
    public void reauthorizeDataAccess(Activity activity) {
        logInWithReadPermissions(activity, lastPermissions);
    }

    public void logOut() {
        Log.i(TAG, "logOut");
        AccessToken.setCurrentAccessToken(null);
    }
}
