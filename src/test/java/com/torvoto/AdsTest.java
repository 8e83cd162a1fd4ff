package com.torvoto;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aq.sdk.AbMixSdk;
import com.torvoto.activity.GameActivity;
import com.torvoto.channel.SDKInit;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Rewarded video ads from Lua: loaded on init (getLoadSuccess), shown by showVideo, which calls back with 1 when watched.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() throws Exception {
        SDKInit.isSDKInitComplete = false;
        SDKInit.isInLua = false;
        GameActivity.iLoadSuccess = 0;
        StubServer.start();
        Robolectric.buildActivity(GameActivity.class).setup();
        Lua.run("inits = 0 function onSDKInitComplete() inits = inits + 1 end liblua.sdkInit()");
        Lua.waitFor("inits == 1");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** Lets the main looper's clock run for the given seconds (the ads preload 2 s after init and after each close). */
    private static void pass(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    @Test
    public void initLoadsTheRewardedVideoAndLuaReadsAndSetsTheFlag() throws Exception {
        assertEquals("0", Lua.run("return tostring(liblua.getLoadSuccess())"));
        pass(3);
        assertEquals("1", Lua.run("return tostring(liblua.getLoadSuccess())"));
        assertEquals(1, AbMixSdk.getInstance().supportAd());
        Lua.run("liblua.setLoadSuccess(0)");
        assertEquals("0", Lua.run("return tostring(liblua.getLoadSuccess())"));
    }

    @Test
    public void showVideoCallsBackWith1AndAVideoNotReadyIsNotShown() throws Exception {
        // before the video has loaded: nothing is shown and the function is not called
        Lua.run("got = {} liblua.showVideo(function(r) got[#got + 1] = 'early' .. r end)");
        pass(3);
        assertEquals("", Lua.run("return table.concat(got, ',')"));

        Lua.run("liblua.showVideo(function(r) got[#got + 1] = 'first' .. r end)");
        Lua.waitFor("#got == 1");
        assertEquals("first1", Lua.run("return table.concat(got, ',')"));
    }

    @Test
    public void aVideoPlaysOncePerLoadAndTheNextLoadsAfterItCloses() throws Exception {
        pass(3);
        Lua.run("got = {} liblua.showVideo(function(r) got[#got + 1] = 'a' .. r end)");
        Lua.waitFor("#got == 1");
        // played: not ready again until the reload that follows its close
        Lua.run("liblua.showVideo(function(r) got[#got + 1] = 'b' .. r end)");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a1", Lua.run("return table.concat(got, ',')"));
        pass(3);
        Lua.run("liblua.showVideo(function(r) got[#got + 1] = 'c' .. r end)");
        Lua.waitFor("#got == 2");
        assertEquals("a1,c1", Lua.run("return table.concat(got, ',')"));
    }
}
