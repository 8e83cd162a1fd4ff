/*
 * Follows the start as a phone runs it and the SDK init reaching Lua. SplashActivity must start
 * GameActivity, which fills the liblua table in the Lua state. The tests then check what game
 * scripts can reach, and how sdkInit and sdkExit answer with and without the server stub. Each
 * test clears SDKInit's static flags first and stops the stub after; the first two tests never
 * start it. The last test points GameActivity at a temporary main.lua through the corona.main
 * system property and clears it in a finally, so later tests load the default script.
 */
package com.torvoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ck.sdk.SplashActivity;
import com.torvoto.activity.GameActivity;
import com.torvoto.channel.SDKInit;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The start as on a phone (launcher → GameActivity → liblua) and the SDK init reaching Lua.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndInitTest {

    @Before
    public void setUp() {
        SDKInit.isSDKInitComplete = false;
        SDKInit.isInLua = false;
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void launcherStartsGameActivityWhichRegistersTheLuaModule() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());

        Robolectric.buildActivity(GameActivity.class, next).setup();
        // Counts the keys of liblua, so adding or removing any registered function changes the
        // expected 47.
        assertEquals("47", Lua.run("local n = 0 for _ in pairs(liblua) do n = n + 1 end return tostring(n)"));
    }

    @Test
    public void gameScriptsGetLuasLibrariesAndLibluaButNoJava() {
        Robolectric.buildActivity(GameActivity.class).setup();
        // Expected in order: bit32, io, os and package are tables, liblua.aes is a function,
        // luajava is nil, and pcall of require on the Java bridge library returns false.
        assertEquals("table table table table function nil false", Lua.run("return table.concat({type(bit32), type(io), "
                + "type(os), type(package), type(liblua.aes), type(luajava), tostring(pcall(require, 'org.luaj.vm2.lib.jse.LuajavaLib'))}, ' ')"));
    }

    @Test
    public void initSuccessCallsOnSDKInitCompleteAndSdkInitRepeatsItThenSdkExitGoesThroughTheSdk() throws Exception {
        StubServer.start();
        Robolectric.buildActivity(GameActivity.class).setup();
        // onSDKInitComplete is a global Lua function the SDK side calls, here with code 1.
        Lua.run("calls = {} function onSDKInitComplete(code) calls[#calls + 1] = code end liblua.sdkInit()");
        Lua.waitFor("#calls == 1");
        assertEquals("1", Lua.run("return table.concat(calls, ',')"));
        // A second sdkInit after init has completed still calls onSDKInitComplete again, giving
        // "1,1".
        Lua.run("liblua.sdkInit()");
        Lua.waitFor("#calls == 2");
        assertEquals("1,1", Lua.run("return table.concat(calls, ',')"));

        // the SDK has no exit page: it asks the game to show its own (showExit → the first func)
        Lua.run("log = '' liblua.sdkExit(function() log = log .. 'exit;' end, function() log = log .. 'confirm;' end)");
        // waitFor stops after 10 s without failing, so the assertion below is what reports a
        // missing call.
        Lua.waitFor("log ~= ''");
        assertEquals("exit;", Lua.run("return log"));
    }

    @Test
    public void withoutServerSdkExitEndsAtOnceAndTheInitFailureReachesSetInitCompleteFunc() throws Exception {
        // With no server running, init fails and sdkExit still answers at once through the first
        // function.
        StubServer.stop();
        // the game's main.lua keeps its init func before the SDK answers
        File main = File.createTempFile("main", ".lua");
        // The script registers its init function before the SDK answers, so the failure can reach
        // it.
        Files.write(main.toPath(), "failed = nil liblua.setInitComplete(function(a, b) failed = a .. ',' .. b end)".getBytes());
        System.setProperty("corona.main", main.getPath());
        try {
            Robolectric.buildActivity(GameActivity.class).setup();
        } finally {
            // Cleared even if setup throws, so later tests load the default script.
            System.clearProperty("corona.main");
        }
        Lua.run("log = '' liblua.sdkExit(function() log = log .. 'exit;' end, function() log = log .. 'confirm;' end)");
        Lua.waitFor("log ~= ''");
        assertEquals("exit;", Lua.run("return log"));

        Lua.waitFor("failed ~= nil");
        // The two failure values arrive as 0 and 2, joined with a comma by the script.
        assertEquals("0,2", Lua.run("return failed"));
    }
}
