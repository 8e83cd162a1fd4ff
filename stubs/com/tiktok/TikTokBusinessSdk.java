// Stand-in for the TikTok Business SDK: records its config and each tracked event in the log, sends nothing.
package com.tiktok;

import android.app.Application;
import android.util.Log;

import com.tiktok.appevents.base.TTBaseEvent;

public class TikTokBusinessSdk {
    private static final String TAG = "TikTokStub";

    /**
     * Only DEBUG exists here; the SDK's LogLevel also has NONE, INFO and WARN.
     */
    public enum LogLevel { DEBUG }

    public static class TTConfig {
        private String appId;
        private String ttAppId;
        private boolean autoIapTrack;
        private boolean debug;
        private LogLevel logLevel;

        /**
         * This stub ignores the application, which the TikTok SDK keeps as its context.
         */
        public TTConfig(Application application) {
        }

        public TTConfig setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TTConfig setTTAppId(String ttAppId) {
            this.ttAppId = ttAppId;
            return this;
        }

        public TTConfig enableAutoIapTrack() {
            autoIapTrack = true;
            return this;
        }

        public TTConfig openDebugMode() {
            debug = true;
            return this;
        }

        public TTConfig setLogLevel(LogLevel level) {
            logLevel = level;
            return this;
        }

        @Override
        public String toString() {
            return "appId=" + appId + " ttAppId=" + ttAppId + " autoIap=" + autoIapTrack + " debug=" + debug + " log=" + logLevel;
        }
    }

    public static void initializeSdk(TTConfig config) {
        Log.i(TAG, "initializeSdk " + config);
    }

    public static void startTrack() {
        Log.i(TAG, "startTrack");
    }

    public static void trackTTEvent(TTBaseEvent event) {
        Log.i(TAG, "trackTTEvent " + event);
    }
}
