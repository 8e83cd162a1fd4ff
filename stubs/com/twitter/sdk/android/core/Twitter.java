/*
 * Stand-in for Twitter Kit's com.twitter.sdk.android.core.Twitter: keeps the config it is initialized with.
 */
package com.twitter.sdk.android.core;

import android.util.Log;

public final class Twitter {
    static final String TAG = "StubTwitter";
    private static volatile TwitterConfig config;

    private Twitter() {
    }

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
        Log.i(TAG, "initialize key:" + twitterConfig.authConfig.getConsumerKey() + " debug:" + twitterConfig.debug);
    }

    /** The config given to initialize, or null. */
    public static TwitterConfig getConfig() {
        return config;
    }
}
