/*
 * Stand-in for the Facebook SDK's com.facebook.FacebookSdk: keeps the app id, the init flag and the logging flags.
 */
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.EnumSet;
import java.util.Set;

public final class FacebookSdk {
    static final String TAG = "StubFacebook";
    private static volatile String applicationId;
    private static volatile boolean initialized;
    private static volatile boolean debugEnabled;
    private static final Set<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);

    private FacebookSdk() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static void sdkInitialize(Context context) {
        Log.i(TAG, "sdkInitialize appId:" + applicationId);
        initialized = true;
    }

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static synchronized void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }

    /** Like the real one: a behaviour counts only while debugging is on. */
    public static synchronized boolean isLoggingBehaviorEnabled(LoggingBehavior behavior) {
        return debugEnabled && loggingBehaviors.contains(behavior);
    }

    /** Runs r on the main thread, later: the stand-ins answer there, like the SDK's activity flows. */
    public static void postToMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The stand-in user of an app: a Facebook-style numeric id derived from the app id. */
    public static String userIdFor(String appId) {
        return String.valueOf(100000000000000L + (String.valueOf(appId).hashCode() & 0x7fffffffL));
    }
}
