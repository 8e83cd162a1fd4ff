package com.torvoto;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ck.sdk.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The start: runs the app under Robolectric as a phone does (launcher SplashActivity, then GameActivity, whose Corona
 * stand-in runs a Lua script) with the server stand-in on this machine, and prints what the app logs.
 * Not part of the test run; the README's start command runs it:
 * mvn -B -q test -Dtest=AppStart [-Dlua=script.lua] [-Dseconds=N] [-Dserver=off]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        // the phone is on Wi-Fi (Robolectric's default network is mobile data)
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        if (!"off".equals(System.getProperty("server"))) {
            StubServer.start();
        }
        String script = System.getProperty("lua", "examples/main.lua");
        System.setProperty("corona.main", new File(script).getAbsolutePath());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent game = shadowOf(splash).getNextStartedActivity();
        Robolectric.buildActivity(Class.forName(game.getComponent().getClassName()).asSubclass(android.app.Activity.class), game).setup();

        long end = System.currentTimeMillis() + Long.getLong("seconds", 8) * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
