/*
 * Runs AbMixSdk.init under Robolectric and records which callback fired in result[0], as "success"
 * or "fail:" plus the message. With StubServer running, init must succeed and the SDK's app id
 * becomes 10086. With a null activity it must fail after a single pass of the main looper, and no
 * server is started.
 */
package com.aq.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.aq.sdk.callback.ISdkBaseCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * SDK init as the game starts it: AbMixSdk.init → InitUtil's chain against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AbMixSdkInitTest {

    /**
     * A one-element array lets the anonymous callback write the outcome.
     */
    private final String[] result = new String[1];

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private void init(Activity activity) {
        // Cleared first so await sees only this init's callback.
        result[0] = null;
        AbMixSdk.getInstance().init(activity, new ISdkBaseCallBack() {
            @Override
            public void onInitSuccess() {
                result[0] = "success";
            }

            @Override
            public void onInitFail(String msg) {
                result[0] = "fail:" + msg;
            }
        });
    }

    /** Runs the main looper until the callback came or 10 s passed. */
    private void await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // The loop stops as soon as a callback fires. On timeout result[0] stays null and the
        // assertion then fails, showing null.
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void initSucceedsWithTheServer() throws Exception {
        StubServer.start();
        init(Robolectric.buildActivity(Activity.class).setup().get());
        await();
        assertEquals("success", result[0]);
        assertEquals(10086, AbMixSdk.getInstance().getSdkAppId());
    }

    @Test
    public void initWithoutActivityFails() {
        init(null);
        // One idle pass must be enough here: the failure is expected without waiting on any
        // network call.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(result[0], result[0].startsWith("fail:"));
    }
}
