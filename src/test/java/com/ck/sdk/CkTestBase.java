/*
 * Starts the stub server once per test class. Before each test it resets static SDK fields by
 * reflection, builds and resumes a plain Activity, and registers a listener that writes every
 * callback into heard as a short string. It then inits the SDK and, unless withAccountPlugin says
 * true, removes plugin.1 from the SDK configuration and re-inits CKUser without it, and finally
 * waits for the init data. Subclasses read heard, drive the SDK on activity, and use waitFor to
 * pump the main looper until an asynchronous answer arrives.
 */
package com.ck.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ck.sdk.database.CkEventDaoDbImpl;
import com.ck.sdk.database.DBHelper;
import com.ck.sdk.interfaces.IUser;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.CommonUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/** Starts the ck SDK on an Activity the way a game does, against the server stand-in; records what the game hears. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CKApplication.class)
public abstract class CkTestBase {

    /**
     * Kept so subclasses can drive the Activity's lifecycle; activity is the instance it built.
     */
    protected ActivityController<Activity> controller;
    protected Activity activity;
    /** What the game's listener got: "init", "login:uid", "logout", "pay:productId", "result:code:msg", "bind:state". */
    protected final List<String> heard = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for each test class, before any startSdk.
        StubServer.start();
    }

    @Before
    public void startSdk() throws Exception {
        // singletons that hold the previous test's clock, database file or share plugins (on its Activity)
        set(CommonUtil.class, null, "lastClickTime", 0L);
        set(ShareAllSDK.class, null, "shareMap", new HashMap<>());
        set(CkEventDaoDbImpl.class, null, "sInstance", null);
        set(DBHelper.class, null, "instance", null);
        // setup takes the Activity through create, start and resume, so it is in the foreground
        // before the SDK is initialised on it.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // The listener must be in place before init, or the "init" entry from onInitResult would
        // be missed.
        CKSDK.getInstance().setSDKListener(new ICKSDKListener() {
            public void onInitResult(InitResult result) {
                heard.add("init");
            }

            public void onLoginResult(LoginResult result) {
                heard.add("login:" + result.getUid());
            }

            public void onLogout() {
                heard.add("logout");
            }

            public void onPayResult(PayResult result) {
                heard.add("pay:" + result.getProductID() + ":" + result.getPrice());
            }

            public void onResult(int code, String msg) {
                heard.add("result:" + code + ":" + msg);
            }

            public void onBindResult(long bindState) {
                heard.add("bind:" + bindState);
            }
        });
        CKSDK.getInstance().init(activity);
        // SDKParams keeps its configuration in a private map; removing the plugin.1 key and
        // calling CKUser.init again makes the user plugin start up without the account plugin.
        if (!withAccountPlugin()) {
            Field configs = SDKParams.class.getDeclaredField("configs");
            configs.setAccessible(true);
            ((Map<?, ?>) configs.get(CKSDK.getInstance().getSDKParams())).remove("plugin.1");
            CKUser.getInstance().init();
        }
        // Init data arrives asynchronously after init, so each test starts only once it is
        // present.
        waitFor("init data", () -> CKSDK.getInstance().getInitDataBean() != null);
    }

    /** The core's tests run without the account plugin (CKAccountUser) that the config names; account tests say true. */
    protected boolean withAccountPlugin() {
        return false;
    }

    /** Puts a stand-in in place of the user plugin. */
    protected static void setUserPlugin(IUser plugin) throws Exception {
        set(CKUser.class, CKUser.getInstance(), "userPlugin", plugin);
    }

    /**
     * A null target writes a static field; setAccessible lets it reach private fields.
     */
    private static void set(Class<?> type, Object target, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** Runs the main looper (and lets background tasks finish) until done. */
    protected static void waitFor(String what, BooleanSupplier done) {
        // The deadline is 15 seconds; fail throws an AssertionError, which ends the loop with the
        // name of what was awaited.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // idle runs the tasks queued on the main looper; the 10 ms sleep gives background
            // threads time to post their results.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // BooleanSupplier callers declare no checked exceptions, so the interrupt is
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Any message under the tag that contains text as a substring counts; a tag with no logs gives
     * false.
     */
    protected static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
