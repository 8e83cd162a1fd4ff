/*
 * Exercises the network check pages through their views against a local server. init stores the
 * uid from ANDROID_ID and the channel, and the main page starts either a full check or a check of
 * a custom address. A waiting page leads to a result page whose text can be copied. Each test
 * starts the server, an Activity and the main page. Waiting sleeps in real time, because results
 * arrive while the test thread sleeps, and also idles Robolectric's main looper so that posted
 * page changes run.
 */
package com.lq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.aq.sdk.base.networkcheck.NetDetectUtil;
import com.lq.config.LqConfigManager;
import com.lq.dialog.CheckMainPage;
import com.lq.dialog.CheckResultPage;
import com.lq.dialog.CheckWaitingPage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The network check pages driven through their views, probing 127.0.0.1 and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetCheckPagesTest {
    private static final String CONFIGS = "{\"sls\":{\"endpoint\":\"http://127.0.0.1:" + StubServer.PORT + "\",\"project\":\"p\","
            + "\"accessKeyId\":\"k\",\"accessKeySecret\":\"s\"},\"ping\":{\"domains\":[\"127.0.0.1\"],\"times\":1,"
            + "\"tcpDomain\":\"127.0.0.1\",\"tcpPort\":" + StubServer.PORT + ",\"httpPingDomain\":\"127.0.0.1\",\"httpPingProtocol\":\"http\"}}";
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        activity = Robolectric.setupActivity(Activity.class);
        // The ANDROID_ID set here is what init takes as the uid, a1 in the tests below.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        NetDetectUtil.init(activity, CONFIGS, "7");
        // Every test begins on the main page this opens.
        NetDetectUtil.showCheckView(activity);
    }

    private Dialog page() {
        return ShadowDialog.getLatestDialog();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(String name) {
        // The id is looked up by its name in the app's resources, so views are found by the same
        // names the layouts use.
        return (T) page().findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /** Waits out the double-click guard, then taps. */
    private void tap(String name) {
        // One second of looper time passes first, and idleMainLooper afterwards runs whatever the
        // click posted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view(name).performClick();
        ShadowLooper.idleMainLooper();
    }

    private Dialog waitFor(Class<?> type) throws InterruptedException {
        // Up to 150 rounds of 50 ms real sleep plus 50 ms of looper time, about 7.5 seconds; the
        // assert message then names the latest page.
        for (int i = 0; i < 150 && !(type.isInstance(page()) && page().isShowing()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(String.valueOf(page()), type.isInstance(page()) && page().isShowing());
        return page();
    }

    private JSONObject waitForNewResult(JSONObject old) throws InterruptedException {
        // A result counts as new only when a different object replaces old: identity is compared,
        // not content.
        for (int i = 0; i < 150 && LqNetDetectManager.getInstance().getLastResult() == old; i++) {
            Thread.sleep(50);
        }
        assertNotSame(old, LqNetDetectManager.getInstance().getLastResult());
        return LqNetDetectManager.getInstance().getLastResult();
    }

    @Test
    public void initSetsUpTheDiagnosisUserAndLaterEmptyFieldsKeepIt() {
        assertEquals("a1", LqConfigManager.getInfo().uid);
        assertEquals("7", LqConfigManager.getInfo().channel);
        // Initialising again with an empty channel leaves the stored 7 in place.
        NetDetectUtil.init(activity, CONFIGS, "");
        assertEquals("7", LqConfigManager.getInfo().channel);
    }

    @Test
    public void startCheckProbesAndShowsResultToCopy() throws Exception {
        JSONObject old = LqNetDetectManager.getInstance().getLastResult();
        tap("tv_net_check_start_check");
        waitFor(CheckWaitingPage.class);
        waitFor(CheckResultPage.class);
        JSONObject result = waitForNewResult(old);
        assertEquals("0", result.getJSONObject("ping").getString("loss"));
        assertEquals("0", result.getJSONObject("tcpPing").getString("loss"));
        assertEquals(200, result.getJSONObject("httpPing").getInt("code"));
        assertEquals("success", result.getJSONObject("mtr").getString("status"));

        tap("tv_net_check_copy");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text starts with the uid and channel lines and includes the result's httpPing
        // part.
        String copied = cm.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.startsWith("uid:a1\nchannel:7\n") && copied.contains("\"httpPing\""));
        assertEquals("Copied", toastText());
        // The custom check tool link leads back to a showing main page.
        tap("tv_net_check_custom_check_tool");
        assertTrue(page() instanceof CheckMainPage && page().isShowing());
    }

    @Test
    public void validCustomAddressProbesThatAddress() throws Exception {
        JSONObject old = LqNetDetectManager.getInstance().getLastResult();
        this.<TextView>view("et_net_address").setText("http://localhost:" + StubServer.PORT + "/json/");
        tap("tv_net_check_custom_check");
        waitFor(CheckResultPage.class);
        JSONObject result = waitForNewResult(old);
        assertEquals("http://localhost:" + StubServer.PORT, result.getJSONObject("httpPing").getString("url"));
        assertEquals(200, result.getJSONObject("httpPing").getInt("code"));
        assertEquals("0", result.getJSONObject("tcpPing").getString("loss"));
    }

    @Test
    public void invalidCustomAddressShowsFormatTip() {
        Dialog main = page();
        // An address containing a space is refused with a toast, and the same main page dialog
        // stays showing.
        this.<TextView>view("et_net_address").setText("127.0.0.1 x");
        tap("tv_net_check_custom_check");
        assertEquals("The address format is wrong", toastText());
        assertSame(main, page());
        assertTrue(main.isShowing());
    }

    @Test
    public void customCheckIsClickableOnlyWithInputAndStartIgnoresDoubleTap() {
        TextView custom = view("tv_net_check_custom_check");
        // The custom check link is clickable only while the address field has text.
        assertFalse(custom.isClickable());
        this.<TextView>view("et_net_address").setText("h");
        assertTrue(custom.isClickable());
        this.<TextView>view("et_net_address").setText("");
        assertFalse(custom.isClickable());

        TextView start = view("tv_net_check_start_check");
        tap("tv_net_check_start_check");
        // A second click made without the one-second wait is ignored, so exactly one waiting page
        // is ever shown.
        start.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, shown(CheckWaitingPage.class));
    }

    @Test
    public void waitingPageOpensOneResultPageWhenTimeUpOrNoneWhenClosed() throws Exception {
        JSONObject old = LqNetDetectManager.getInstance().getLastResult();
        tap("tv_net_check_start_check");
        // Twenty seconds of looper time bring up the result page; the late result and another idle
        // must not open a second one.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertTrue(page() instanceof CheckResultPage && page().isShowing());
        waitForNewResult(old);
        ShadowLooper.idleMainLooper();
        assertEquals(1, shown(CheckResultPage.class));

        page().dismiss();
        NetDetectUtil.showCheckView(activity);
        old = LqNetDetectManager.getInstance().getLastResult();
        tap("tv_net_check_start_check");
        // Back closes the waiting page before the result arrives. getShownDialogs still counts the
        // dismissed first result page, so a count of 1 means this run opened none.
        tap("ll_back");
        waitForNewResult(old);
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(1, shown(CheckResultPage.class));
    }

    /**
     * Counts the dialogs of this type among all those shown in the current test.
     */
    private static int shown(Class<?> type) {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += type.isInstance(d) ? 1 : 0;
        }
        return n;
    }

    private String toastText() {
        // Idling first lets a posted toast appear; its text is read from the toast's custom view
        // by id name.
        ShadowLooper.idleMainLooper();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(
                activity.getResources().getIdentifier("new_data_toast_message", "id", activity.getPackageName()))).getText().toString();
    }
}
