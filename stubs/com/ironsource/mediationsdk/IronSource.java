/*
 * Stand-in for the IronSource mediation SDK's com.ironsource.mediationsdk.IronSource (rewarded video): init loads a
 * rewarded video on this machine at once and reports it available (also to a listener set later); show plays it in-process, reporting opened,
 * started, ended, rewarded and closed to the listener on the main thread. Logs what it is given.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;

public final class IronSource {
    private static final String TAG = "StubIronSource";
    private static volatile RewardedVideoListener listener;
    private static volatile boolean rewardedLoaded;

    public enum AD_UNIT {REWARDED_VIDEO}

    private IronSource() {
    }

    public static void setRewardedVideoListener(final RewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
        if (rewardedLoaded && rewardedVideoListener != null) {
            // a listener set after the video loaded hears that it is available
            post(new Runnable() {
                @Override
                public void run() {
                    rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
                }
            });
        }
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        Log.i(TAG, "init appKey:" + appKey + " units:" + Arrays.toString(adUnits));
        if (Arrays.asList(adUnits).contains(AD_UNIT.REWARDED_VIDEO) && !rewardedLoaded) {
            rewardedLoaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    RewardedVideoListener l = listener;
                    if (l != null) {
                        l.onRewardedVideoAvailabilityChanged(true);
                    }
                }
            });
        }
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedLoaded;
    }

    public static void showRewardedVideo(String placementName) {
        final String name = placementName == null ? "DefaultRewardedVideo" : placementName;
        Log.i(TAG, "showRewardedVideo placement:" + name + " available:" + rewardedLoaded);
        final boolean available = rewardedLoaded;
        post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoListener l = listener;
                if (l == null) {
                    return;
                }
                if (!available) {
                    l.onRewardedVideoAdShowFailed(new IronSourceError(509, "Show Fail - No ads to show"));
                    return;
                }
                Placement placement = new Placement(name, "Virtual Item", 1);
                l.onRewardedVideoAdOpened();
                l.onRewardedVideoAdStarted();
                l.onRewardedVideoAdEnded();
                l.onRewardedVideoAdRewarded(placement);
                l.onRewardedVideoAdClosed();
            }
        });
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
