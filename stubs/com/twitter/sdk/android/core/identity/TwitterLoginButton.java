/*
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.identity.TwitterLoginButton: a click signs in the stand-in
 * Twitter user of the configured consumer key (id derived from it) with a fresh token and hands the session to the
 * callback on the main thread (no activity is started, so onActivityResult has nothing to take); then the click
 * goes on to the listener set with setOnClickListener, as with the real button. Without Twitter.initialize the
 * callback gets a failure.
 */
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.UUID;

public class TwitterLoginButton extends Button {
    private Callback<TwitterSession> callback;
    private OnClickListener onClickListener;

    public TwitterLoginButton(Context context) {
        this(context, null);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void login() {
        final Callback<TwitterSession> cb = callback;
        if (cb == null) {
            Log.e("StubTwitter", "Callback must not be null, did you call setCallback?");
            return;
        }
        TwitterConfig config = Twitter.getConfig();
        final Runnable answer;
        if (config == null) {
            answer = new Runnable() {
                @Override
                public void run() {
                    cb.failure(new TwitterException("Must initialize Twitter before using getInstance()"));
                }
            };
        } else {
            long userId = 1000000000L + (String.valueOf(config.getAuthConfig().getConsumerKey()).hashCode() & 0x7fffffffL);
            final TwitterSession session = new TwitterSession(new TwitterAuthToken(userId + "." + UUID.randomUUID(),
                    UUID.randomUUID().toString()), userId, "player" + userId);
            Log.i("StubTwitter", "login user:" + userId);
            answer = new Runnable() {
                @Override
                public void run() {
                    cb.success(new Result<>(session));
                }
            };
        }
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
