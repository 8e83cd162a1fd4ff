package com.aq.sdk.share;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.aq.sdk.base.utils.ResUtil;
import com.aq.sdk.utils.AbCommonUtil;
import com.torvoto.Lua;
import com.torvoto.activity.GameActivity;
import com.torvoto.channel.SDKInit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.AqInitRoutes;
import stubserver.StubServer;

/**
 * The game started as on a phone: GameActivity, the SDK's init against the server stand-in, liblua.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected GameActivity activity;

    @Before
    public void startGame() throws Exception {
        StubServer.start();
        AqInitRoutes.events.clear();
        AqInitRoutes.exceptions.clear();
        SDKInit.isSDKInitComplete = false;
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitUntil(() -> SDKInit.isSDKInitComplete);
        allowNextCall();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Gives the app half a second to do whatever it would do. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The SDK takes one share a second; tests don't wait for it. */
    protected static void allowNextCall() throws Exception {
        Field last = AbCommonUtil.class.getDeclaredField("lastCallTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /** Runs Lua in the game's state; its first result as text. */
    protected static String lua(String code) {
        return Lua.run(code);
    }

    protected void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** A small PNG in the game's files, as the game writes its screenshot. */
    protected String pngFile() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        File file = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream f = new FileOutputStream(file)) {
            f.write(out.toByteArray());
        }
        return file.getAbsolutePath();
    }

    /** The dialog of that type now showing, or null. */
    protected static Dialog showing(Class<? extends Dialog> type) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                found = d;
            }
        }
        return found;
    }

    protected View view(Dialog dialog, String idName) {
        return dialog.findViewById(ResUtil.getViewId(activity, idName));
    }

    /** The event names a stand-in logged under its tag ("logEvent name ..." / "trackTTEvent name ..."). */
    protected static List<String> logged(String tag) {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            String[] parts = item.msg.split(" ");
            if (parts.length > 1 && (parts[0].equals("logEvent") || parts[0].equals("trackTTEvent"))) {
                names.add(parts[1]);
            }
        }
        return names;
    }

    /** All a stand-in logged under its tag, as one text. */
    protected static String logText(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    /** The data of the first own event of that type the server got, or null. */
    protected static JSONObject serverEvent(int type) {
        for (JSONObject event : AqInitRoutes.events) {
            JSONObject data = event.optJSONObject("data");
            if (data != null && data.optInt("eventType") == type) {
                return data;
            }
        }
        return null;
    }
}
