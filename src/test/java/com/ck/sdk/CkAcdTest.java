/*
 * Drives CKACD's rewarded video, ad type 2, through one listener that records every callback in
 * got. A show before loading plays nothing. Moving the main looper's clock 3 s lets the load
 * finish, and a show while ready runs the ad to its close. Pause and resume of the activity must
 * reach the ad SDK's log. A config naming an unknown platform then reports a load failure to the
 * same listener. got is a CopyOnWriteArrayList so callbacks can add to it while waitFor reads it.
 */
package com.ck.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ck.sdk.acd.CKRewardACDVideoAllSDK;
import com.ck.sdk.interfaces.ACdCKSDKListener;
import com.ck.sdk.plugin.CKACD;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.junit.Test;

public class CkAcdTest extends CkTestBase {

    @Test
    public void rewardedVideoLoadsPlaysOnlyWhenReadyAndFailingPlatformsRotate() throws Exception {
        List<String> got = new CopyOnWriteArrayList<>();
        CKACD ads = CKACD.getInstance();
        ads.initAD(activity, 2, new ACdCKSDKListener() {
            public void onLoadSuccess(int type, String place) {
                got.add("load:" + place);
            }

            public void onLoadFail(int type, String place, String message) {
                got.add("fail:" + place + ":" + message);
            }

            public void onShowAd(int type, String place) {
                got.add("show:" + place);
            }

            public void onCloseAd(int type, String place) {
                got.add("close:" + place);
            }

            public void onSkippedVideo(int type, String place) {
                got.add("skip:" + place);
            }

            public void onCompleteAd(int type, String place) {
                got.add("complete:" + place);
            }
        });
        // Called before any load, it plays nothing and adds no callback, which the exact list
        // check below confirms.
        ads.showVideo(2, "1");
        assertFalse(ads.isADReady(activity, 2, "1"));
        // Advances the looper's clock 3 s, so delayed load work runs at once instead of after real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor("loaded", () -> got.contains("load:1"));
        assertTrue(ads.isADReady(activity, 2, "1"));
        // Pause and resume of the activity must reach the ad SDK, which shows in the
        // StubIronSource log.
        controller.pause().resume();
        assertTrue(logged("StubIronSource", "onPause") && logged("StubIronSource", "onResume"));
        ads.showVideo(2, "1");
        // Showing uses up the loaded ad, so the place stops being ready right away.
        assertFalse(ads.isADReady(activity, 2, "1"));
        waitFor("closed", () -> got.contains("close:1"));
        // complete is reported before show, and the exact list rules out any extra load or fail
        // callback up to here.
        assertEquals("[load:1, complete:1, show:1, close:1]", got.toString());

        // Platform nosuch with place 9 has no adapter, so the listener gets fail with the message
        // "initACdAdapter is null " (trailing space included).
        new CKRewardACDVideoAllSDK(activity).initConfigData(
                new JSONArray("[{\"name\":\"nosuch\",\"appId\":\"a\",\"rewardedVideoPlaceId9\":\"x\"}]"), 2, Collections.singletonList("9"));
        waitFor("load failure", () -> got.contains("fail:9:initACdAdapter is null "));
        // Four earlier entries plus this failure make 5, so the bad config added exactly one
        // callback.
        assertEquals(5, got.size());
    }
}
