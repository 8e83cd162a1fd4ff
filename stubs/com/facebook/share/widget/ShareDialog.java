/*
 * Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog: every content can be shown; show logs the
 * content and reports success (a post id) to the registered callback on the main thread. No activity is started.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    private static final String TAG = "StubFacebook";
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content) {
        Log.i(TAG, "share " + content);
        final FacebookCallback<Sharer.Result> cb = callback;
        if (cb != null) {
            AccessToken token = AccessToken.getCurrentAccessToken();
            final String postId = (token == null ? FacebookSdk.userIdFor(FacebookSdk.getApplicationId()) : token.getUserId())
                    + "_" + System.currentTimeMillis();
            FacebookSdk.postToMain(new Runnable() {
                @Override
                public void run() {
                    cb.onSuccess(new Sharer.Result(postId));
                }
            });
        }
    }
}
