/*
 * Exercises AppCrash as the default uncaught-exception handler in a build where no google_api_key
 * is found. start() clears the singleton by reflection and inits a new instance on a context with
 * a different package name, as a new process would. If no handler is installed yet, start() first
 * installs a recorder, and a null throwable is shown to reach it. Crashes are kept as a JSON array
 * in the error_log preferences under error_msg_v2, and a later start() uploads that array and
 * empties it. restore() resets the handler and the singleton after each test.
 */
package com.aq.sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Process;

import com.aq.sdk.plug.AppCrash;
import com.aq.sdk.share.GameTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.AqInitRoutes;
import stubserver.StubServer;

/**
 * The SDK's own crash capture, which a build without Firebase's key (google_api_key) uses.
 */
public class CrashReportTest extends GameTestBase {

    /**
     * Throwables the recorder handler received; it takes the place of Android's default handler
     * that AppCrash passes work on to.
     */
    private final List<Throwable> systemHandler = new ArrayList<>();

    /** A build without Firebase's key: google_api_key is not found under this package. */
    private Context noKey() {
        return new ContextWrapper(activity.getApplication()) {
            @Override
            public String getPackageName() {
                return "build.without.firebase";
            }
        };
    }

    /** The SDK as a new process starts it, over Android's own crash handler. */
    private AppCrash start() throws Exception {
        Field field = AppCrash.class.getDeclaredField("instance");
        field.setAccessible(true);
        // With the singleton cleared, getInstance builds a new AppCrash, so init runs again as it
        // would when a process starts.
        field.set(null, null);
        // After the first start() the default handler is AppCrash itself, so a second start() in
        // the same test does not install the recorder again.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> systemHandler.add(e));
        }
        AppCrash.getInstance().init(noKey());
        return AppCrash.getInstance();
    }

    private String stored() {
        return activity.getSharedPreferences("error_log", 0).getString("error_msg_v2", "");
    }

    @After
    public void restore() throws Exception {
        // Clearing the handler lets the next test's start() install its recorder again.
        Thread.setDefaultUncaughtExceptionHandler(null);
        Field field = AppCrash.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void aCrashWithTheServerDownIsStoredAndUploadedAtTheNextStart() throws Exception {
        AppCrash crash = start();
        // init has installed the instance itself as the default handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() == crash);

        StubServer.stop();
        // With the server stopped the upload cannot succeed, so the test expects the process to be
        // killed and one report to be left in the preferences.
        crash.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(1, new JSONArray(stored()).length());

        StubServer.start();
        // The second start() plays the next launch: it finds the stored report and sends it to the
        // restarted stub.
        start();
        waitUntil(() -> !AqInitRoutes.exceptions.isEmpty() && stored().isEmpty());
        JSONObject report = AqInitRoutes.exceptions.get(0).getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals(IllegalStateException.class.getName(), report.getString("exceptionClassName"));
        assertEquals("ck", report.getString("tags"));
        assertTrue(report.getString("content").contains("boom"));
        assertEquals("", stored());
    }

    @Test
    public void unreadableStoredReportsAreDroppedAndANullThrowableGoesToAndroidsHandler() throws Exception {
        AppCrash crash = start();
        // The stored text is not a JSON array, so saveCrashInfo starts a new one, and the result
        // holds only the new report.
        activity.getSharedPreferences("error_log", 0).edit().putString("error_msg_v2", "{broken").commit();
        assertEquals(1, crash.saveCrashInfo(new RuntimeException("x")).length());

        // A null throwable is not stored: it goes on to the recorder, and the broken text stays as
        // it was.
        crash.uncaughtException(Thread.currentThread(), null);
        assertEquals(1, systemHandler.size());
        assertEquals("{broken", stored());
    }
}
