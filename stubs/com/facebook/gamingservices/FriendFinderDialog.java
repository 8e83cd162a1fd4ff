/*
 * Stand-in for the Facebook SDK's com.facebook.gamingservices.FriendFinderDialog: show needs a current, unexpired
 * token (else onError, as the real one); with it the stand-in dialog closes at once and reports onSuccess on the
 * main thread.
 */
package com.facebook.gamingservices;

import android.app.Activity;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

public class FriendFinderDialog {
    private FacebookCallback<Result> callback;

    public FriendFinderDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show() {
        final AccessToken token = AccessToken.getCurrentAccessToken();
        Log.i("StubFacebook", "FriendFinderDialog.show token user:" + (token == null ? null : token.getUserId()));
        final FacebookCallback<Result> cb = callback;
        if (cb == null) {
            return;
        }
        FacebookSdk.postToMain(new Runnable() {
            @Override
            public void run() {
                if (token == null || token.isExpired()) {
                    cb.onError(new FacebookException("Attempted to open GamingServices FriendFinder with an invalid access token"));
                } else {
                    cb.onSuccess(new Result());
                }
            }
        });
    }

    public static class Result {
        @Override
        public String toString() {
            return "FriendFinderDialog.Result{}";
        }
    }
}
