/*
 * Robolectric tests of DownLoadManager's update path against StubServer and DownloadRoutes. One
 * test covers a required update offered at init, whose first download is corrupted, fetched again
 * and installed through a file provider Intent. Another covers mobile data, where the question is
 * asked before any download and answering later releases the SDK and exits. The third covers no
 * network, where the manager waits until a Wi-Fi broadcast arrives. setUp clears static singletons
 * and the download counter, starts the server and builds an activity, and tearDown undoes the
 * update offer and stops the server.
 */
package com.a.q.aq.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.aq.sdk.AbMixSdk;
import com.aq.sdk.base.factory.PluginFactory;
import com.aq.sdk.callback.ISdkBaseCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.simple.OnSimpleFileDownloadStatusListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Scanner;
import java.util.function.Supplier;

import stubserver.DownloadRoutes;
import stubserver.StubServer;

/**
 * The app update: the server stand-in requires a new package at init, DownLoadManager downloads and installs it.
 */
@RunWith(RobolectricTestRunner.class)
public class DownLoadManagerTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // the app downloads once per process: each test starts from a fresh downloader
        ReflectionHelpers.setStaticField(DownLoadManager.class, "instance", null);
        // The downloader's static configuration left by an earlier test is dropped as well.
        ReflectionHelpers.setStaticField(FileDownloader.class, "sConfig", null);
        // The counter is zeroed so each test's download counts include only its own requests.
        DownloadRoutes.downloads.set(0);
        StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        DownloadRoutes.offerUpdate = false;
        StubServer.stop();
    }

    @Test
    public void initDownloadsTheRequiredPackageAgainOnASizeMismatchAndInstallsIt() throws Exception {
        // Set before init so init is answered with a required update; tearDown clears it so later
        // tests are not offered one.
        DownloadRoutes.offerUpdate = true;
        // On Wi-Fi the download starts without the mobile-data question covered by the second
        // test.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // registered first, so it runs before DownLoadManager's check: the first file on storage gets a stray byte
        int[] completions = {0};
        String[] path = {null};
        OnSimpleFileDownloadStatusListener storage = new OnSimpleFileDownloadStatusListener() {
            @Override
            public void onFileDownloadStatusCompleted(DownloadFileInfo info) {
                path[0] = info.getFilePath();
                // Only the first completion is altered: one appended byte makes that file one byte
                // longer than served, the size mismatch named in the test. The second completion
                // is left intact, and path[0] ends up holding its file.
                if (completions[0]++ == 0) {
                    try (FileOutputStream out = new FileOutputStream(info.getFilePath(), true)) {
                        out.write('x');
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        };
        FileDownloader.registerDownloadStatusListener(storage);
        String[] init = {null};
        try {
            AbMixSdk.getInstance().init(activity, new ISdkBaseCallBack() {
                @Override
                public void onInitSuccess() {
                    init[0] = "success";
                }

                @Override
                public void onInitFail(String msg) {
                    init[0] = "fail:" + msg;
                }
            });
            // The install Intent is started asynchronously, so the looper is driven until one
            // appears.
            Intent install = await(() -> shadowOf(activity).getNextStartedActivity());
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The Intent goes through the app's file provider, whose authority is the package name
            // plus ".fileproviderFD", and points at the last completed file.
            assertEquals(activity.getPackageName() + ".fileproviderFD", install.getData().getAuthority());
            assertEquals("/download/" + new File(path[0]).getName(), install.getData().getPath());
            // The "\\A" delimiter makes Scanner return the whole stream as one token, so the
            // installed file must equal the served package with no stray byte.
            assertEquals(DownloadRoutes.PACKAGE, new Scanner(activity.getContentResolver().openInputStream(install.getData()), "UTF-8")
                    .useDelimiter("\\A").next());
            // Two requests: the corrupted download and its retry.
            assertEquals(2, DownloadRoutes.downloads.get());
            assertEquals(text("downLoad_text_restart_install"), dialogText());
            // Neither init callback ran while the update was pending.
            assertNull("the update holds the game", init[0]);
        } finally {
            // Removed in finally so the byte-appending listener cannot touch later tests, even
            // after a failed assertion.
            FileDownloader.unregisterDownloadStatusListener(storage);
        }
    }

    @Test
    public void mobileDataAsksFirstAndLaterReleasesTheSdkAndExits() throws Exception {
        // Robolectric's network is mobile (2G) unless set
        manager().startDownLoad(activity, url("mobile"));
        idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text("downLoad_text_isLoading"), shadowOf(ask).getMessage().toString());
        // Nothing is fetched while the question is open.
        assertEquals(0, DownloadRoutes.downloads.get());
        SecurityManager old = System.getSecurityManager();
        // checkPermission allows everything, and checkExit throws, which turns System.exit into a
        // SecurityException the test can catch while the JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            // fail throws an AssertionError, which the catch below does not take, so the test
            // fails if no exit happened.
            fail("later must exit");
        } catch (SecurityException expected) {
            // System.exit(0) was called
        } finally {
            // The previous manager is restored even on failure, so exits elsewhere behave
            // normally.
            System.setSecurityManager(old);
        }
        assertTrue(activity.isFinishing());
        // The SDK's release is detected by a log line under the tag AbMixSdk starting with
        // "release".
        assertTrue(ShadowLog.getLogsForTag("AbMixSdk").stream().anyMatch(l -> l.msg.startsWith("release")));
        assertEquals(0, DownloadRoutes.downloads.get());
    }

    @Test
    public void withoutNetworkItWaitsAndAWifiConnectionStartsIt() throws Exception {
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        manager().startDownLoad(activity, url("offline"));
        idle();
        assertEquals(text("downLoad_text_check_network"), dialogText());
        assertEquals(0, DownloadRoutes.downloads.get());
        NetworkInfo wifi = setNetwork(ConnectivityManager.TYPE_WIFI);
        // A connectivity broadcast carrying the Wi-Fi NetworkInfo is what wakes the waiting
        // manager.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        assertNotNull(await(() -> shadowOf(activity).getNextStartedActivity()));
        // Exactly one download, made only after the connection.
        assertEquals(1, DownloadRoutes.downloads.get());
        assertFalse(activity.isFinishing());
    }

    private DownLoadManager manager() {
        // These tests call startDownLoad without AbMixSdk.init, so plugin info is loaded for the
        // activity first.
        PluginFactory.getInstance().loadPluginInfo(activity);
        return DownLoadManager.getInstance();
    }

    private static String url(String tag) {
        // The t parameter gives each test its own tag on the package route.
        return "http://127.0.0.1:" + StubServer.PORT + DownloadRoutes.PACKAGE_PATH + "?t=" + tag;
    }

    private NetworkInfo setNetwork(int type) {
        // A connected, available NetworkInfo of the given type with subtype 0, so isConnected()
        // reports true.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        return info;
    }

    private String text(String name) {
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    private String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's text view is found by its resource id name.
        TextView tv = dialog.findViewById(activity.getResources().getIdentifier("tv", "id", activity.getPackageName()));
        return tv.getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the value comes or 15 s passed. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        // v is declared in the loop header; each pass checks the deadline, runs the main looper's
        // pending tasks, polls, then sleeps 20 ms.
        for (T v; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if ((v = value.get()) != null) {
                return v;
            }
        }
        // Timing out fails the test instead of returning null.
        throw new AssertionError("timed out");
    }
}
