/*
 * Calls liblua functions from Lua through Lua.run against a GameActivity built fresh for each
 * test, and compares the text Lua returns with what Robolectric's shadows hold or were given.
 * These shadows cover external storage, the clipboard, ActivityManager, ConnectivityManager, the
 * display and the main looper. setUp clears SDKInit's two static flags so each test starts
 * uninitialised whatever an earlier test left. It then starts the server stub before the activity
 * is built, and tearDown stops it.
 */
package com.torvoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.a.q.aq.GameClientApi;
import com.aq.sdk.plug.AppUser;
import com.torvoto.activity.GameActivity;
import com.torvoto.channel.SDKExit;
import com.torvoto.channel.SDKInit;
import com.un.sdk.UNSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import stubserver.StubServer;

/**
 * The liblua functions that work without a later SDK module, called from Lua as the game does.
 */
@RunWith(RobolectricTestRunner.class)
public class LuaFunctionsTest {
    /**
     * Built in setUp and used to reach system services, the window manager and broadcasts.
     */
    private GameActivity activity;

    @Before
    public void setUp() throws Exception {
        SDKInit.isSDKInitComplete = false;
        SDKInit.isInLua = false;
        StubServer.start();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void idsComeFromTheSdkConfig() {
        // Lua's '..' turns the numbers into text, so one comparison covers all three ids in the
        // order channel, game, sub-app.
        assertEquals("1,10086,1008601",
                Lua.run("return liblua.getChannelID() .. ',' .. liblua.getGameID() .. ',' .. liblua.getSubAppID()"));
    }

    @Test
    public void getUUIDKeepsOneIdEncryptedInExternalStorageAndRenewsAForeignFile() throws Exception {
        // The first call may create the id; the second must return the very same one.
        String id = Lua.run("return liblua.getUUID()");
        assertEquals(id, Lua.run("return liblua.getUUID()"));
        File file = new File(Environment.getExternalStorageDirectory(), "newAppInfo.txt");
        String stored = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The file must not hold the id in plain text, yet unAes must turn it back into the id, so
        // it is stored with the same scheme liblua.aes uses.
        assertTrue(!stored.contains(id));
        // The stored text is pasted into a single-quoted Lua literal, so this relies on it holding
        // no quote or backslash.
        assertEquals(id, Lua.run("return liblua.unAes('" + stored + "')"));

        // Content that does not decrypt makes getUUID issue a new id, which is then stable across
        // calls.
        Files.write(file.toPath(), "not ours".getBytes(StandardCharsets.UTF_8));
        String renewed = Lua.run("return liblua.getUUID()");
        assertNotEquals(id, renewed);
        assertEquals(renewed, Lua.run("return liblua.getUUID()"));
    }

    @Test
    public void aesAndGzipTurnTextBackAndGiveNilForForeignText() {
        // Mixes accented Latin, CJK and JSON double quotes; the single-quoted Lua literal needs no
        // escaping for these, and Lua.run hands the chunk over as UTF-8.
        String text = "héllo, 世界 {\"a\":1}";
        Lua.run("text = '" + text + "'");
        assertEquals(text, Lua.run("return liblua.unAes(liblua.aes(text))"));
        assertEquals("false", Lua.run("return tostring(liblua.aes(text) == text)"));
        assertEquals(text, Lua.run("return liblua.unGzip(liblua.gzip(text))"));
        // Input that neither function produced gives nil, which Lua.run reports as null.
        assertNull(Lua.run("return liblua.unAes('bm90IG91cnM=')"));
        assertNull(Lua.run("return liblua.unGzip('bm90IG91cnM=')"));
    }

    @Test
    public void screenFunctionsReportTheDisplay() {
        DisplayMetrics dm = new DisplayMetrics();
        // Real metrics include system decorations, and getScreenHeight must match that height, not
        // the app window's.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        assertEquals(String.valueOf(dm.heightPixels), Lua.run("return tostring(liblua.getScreenHeight())"));
        // The three results of getNotchScreen are packed into a table and joined; under
        // Robolectric's default display all three are 0.
        assertEquals("0,0,0", Lua.run("return table.concat({liblua.getNotchScreen()}, ',')"));
    }

    @Test
    public void copyTextPutsTheTextOnTheClipboard() {
        Lua.run("liblua.copyText('invite code 42')");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite code 42", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void progressFunctionsListTheRunningAndForegroundPackages() throws Exception {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName("com.other.app", "com.other.app.Main");
        shadowOf(am).setTasks(Collections.singletonList(task));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        process.pkgList = new String[]{"com.top.app"};
        // processState has no public setter, so the declared field is written by reflection.
        ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState").setInt(process, 2);
        shadowOf(am).setProcesses(Collections.singletonList(process));

        // Both functions return a JSON array as text; only its first element is checked.
        assertEquals("com.other.app", new JSONArray(Lua.run("return liblua.getRunProgress()")).getString(0));
        assertEquals("com.top.app", new JSONArray(Lua.run("return liblua.getLastProgress()")).getString(0));
    }

    @Test
    public void deeplinkFromTheSdkIsReadUntilDeleted() {
        AppUser.getInstance().onInitIntent("game://gift/42");
        assertEquals("game://gift/42", Lua.run("return liblua.getDeepKey()"));
        Lua.run("liblua.deleteDeepKey()");
        // After deleteDeepKey the key reads as an empty string, not nil.
        assertEquals("", Lua.run("return liblua.getDeepKey()"));
    }

    @Test
    public void changeNetStateFuncHearsEachConnectivityChange() {
        // Clearing the stored function reference means the first broadcast finds no Lua callback;
        // the stack-top comparison then proves the receiver left nothing on the Lua stack.
        SDKExit.LuaRefKey.CHANGENETSTATE = 0;
        int top = CoronaApplication.getLuaState().getTop();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline, which is why the callback later receives false.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(top, CoronaApplication.getLuaState().getTop());

        Lua.run("states = {} liblua.changeNetState(function(up) states[#states + 1] = tostring(up) end)");
        // A second broadcast is needed because registering the callback does not itself report the
        // current state.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("false", Lua.run("return table.concat(states, ',')"));
    }

    @Test
    public void netDetectionReportsTheCheckOfTheGameServersToLua() throws Exception {
        GameClientApi.getInstance().setIpList(new ArrayList<>(Collections.singletonList("127.0.0.1")));
        // Two pings per host against the single loopback address keep the check short.
        UNSDK.getInstance().setPingTimes(2);
        Lua.run("report = '' liblua.netDetection(function(text) report = text end)");
        // waitFor gives up silently after 10 s, so a missing report shows up as the failing
        // assertion below, whose message is the report itself.
        Lua.waitFor("report:find('127.0.0.1', 1, true) ~= nil and report:find('isp', 1, true) ~= nil");
        assertTrue(Lua.run("return report"), Lua.run("return report").contains("Loopback"));
    }

    @Test
    public void thinkingBridgingGivesTheDeviceInfo() throws Exception {
        // thinkingBridging returns a JSON object as text.
        JSONObject info = new JSONObject(Lua.run("return liblua.thinkingBridging()"));
        assertEquals(activity.getPackageName(), info.getString("packageName"));
    }
}
