/*
 * Process-wide singleton that binds the SDK to the game's Activity. init reads the assets config
 * into SDKParams and records start times. It then hooks the Activity lifecycle, schedules the
 * event upload, fires the init-data and activity-list requests, and inits the four plugins.
 * Lifecycle events of that one Activity, plus the results and permission answers the game
 * forwards, fan out to the registered IActivityCallback list. Results from plugins reach the game
 * through the on* methods. The config getters fall back to 0, an empty string or a default while
 * no config has been read.
 */
package com.ck.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ck.sdk.bean.InitDataBean;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.database.UploadEventRunable;
import com.ck.sdk.interfaces.IInitDataCallBack;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.plugin.CKShare;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.GetActivitiesHttpAsyncTask;
import com.ck.sdk.utils.net.InitHttpAsyncTask;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Core of the ck SDK: the game's Activity, the params from the config in assets, the game's listener and
 * the plugins' activity callbacks. Start: CKSDK.getInstance().setSDKListener(l); CKSDK.getInstance().init(activity).
 */
public class CKSDK {

    private static final String TAG = "CKSDK";
    /** The config in assets: SDK params and plugin.&lt;type&gt;=&lt;class&gt;. */
    public static final String CONFIG_FILE = "ck_config.properties";
    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static CKSDK instance;

    /**
     * The Activity given to init; callbacksOf compares lifecycle events against it.
     */
    private Activity context;
    private Application application;
    private SDKParams sdkParams;
    private ICKSDKListener listener;
    private InitDataBean initDataBean;
    /**
     * Cached device id. init clears it, so getAID reads the preferences again.
     */
    private String aid;
    /**
     * The Application whose lifecycle callbacks are already registered, so a repeated init doesn't
     * register them twice.
     */
    private Application lifecycleApp;
    /**
     * The upload runnable currently posted. It is kept so the next init can remove it before
     * posting a new one.
     */
    private UploadEventRunable uploadEvents;
    /**
     * Copy-on-write, so the loops below iterate over a snapshot: a callback may register another
     * while it runs without a ConcurrentModificationException.
     */
    private final List<IActivityCallback> activityCallbacks = new CopyOnWriteArrayList<IActivityCallback>();
    /**
     * Bound to the main looper, so everything posted here runs on the UI thread, whichever thread
     * created CKSDK.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private CKSDK() {
    }

    public static CKSDK getInstance() {
        if (instance == null) {
            instance = new CKSDK();
        }
        return instance;
    }

    /**
     * While no listener is set, results are only logged, not queued.
     */
    public void setSDKListener(ICKSDKListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the SDK going on the game's Activity: reads the config, starts the event upload loop, asks the
     * server for the init data and the activity list, and loads the plugins (events, user, pay, share).
     */
    public void init(Activity activity) {
        context = activity;
        application = activity.getApplication();
        aid = null;
        // Drops the callbacks registered by a previous init, so those callbacks no longer get
        // lifecycle events or results.
        activityCallbacks.clear();
        Properties properties = new Properties();
        String config = SDKTools.getAssetConfigs(activity, CONFIG_FILE);
        // A missing config isn't fatal: the Properties stays empty, so every getString gives null
        // and every getInt gives 0.
        if (config == null) {
            LogUtil.iT(TAG, CONFIG_FILE + " missing in assets");
        } else {
            try {
                properties.load(new StringReader(config));
            } catch (IOException e) {
                // A read error is only printed, and init goes on with whatever the Properties
                // holds.
                e.printStackTrace();
            }
        }
        // Must be built before anything reads the params, because runApplicationListener and
        // getEventUploadInterval below both use it.
        sdkParams = new SDKParams(properties);
        GameState.sdkVersionCk = Version.SDK_VERSION;
        long now = System.currentTimeMillis();
        // The first-start time is written only while the stored value is still 0, so later inits
        // leave it alone and only update the current start.
        if (SPUtil.getLong(activity, CKUser.USERFIRSTSTARTTIME, 0L) == 0L) {
            SPUtil.setLong(activity, CKUser.USERFIRSTSTARTTIME, now);
        }
        SPUtil.setLong(activity, SPUtil.CURRENT_START, now);
        // Order matters here: watchLifecycle needs application set above, and
        // runApplicationListener needs sdkParams.
        watchLifecycle();
        runApplicationListener();

        // Removes the previously posted runnable, so a second init doesn't leave two upload loops
        // running.
        if (uploadEvents != null) {
            mainHandler.removeCallbacks(uploadEvents);
        }
        uploadEvents = new UploadEventRunable(mainHandler, application);
        // Minutes to milliseconds: the default 5 gives 5 * 60 * 1000 = 300000 ms.
        mainHandler.postDelayed(uploadEvents, getEventUploadInterval() * 60 * 1000L);
        loadInitData();
        // Asks for the activity list without a dialog. baseRequest(null) adds no activity or user
        // fields.
        new GetActivitiesHttpAsyncTask<String>(activity, false).execute(baseRequest(null));

        // The plugins start last, once the params and the requests are set up, in the order
        // events, user, pay, share.
        CKAppEvents.getInstance().init();
        CKUser.getInstance().init();
        CKPay.getInstance().init();
        CKShare.getInstance().init();
    }

    /** Runs the application-stage plugin named by ApplicationListener, now that the params are known. */
    private void runApplicationListener() {
        // No ApplicationListener key means there is no application-stage plugin to run.
        String name = sdkParams.getString("ApplicationListener");
        if (name == null) {
            return;
        }
        try {
            ((IApplicationListener) Class.forName(name).newInstance()).onProxyCreate();
        } catch (ReflectiveOperationException e) {
            // Covers a missing class or one that can't be instantiated; init carries on without
            // it.
            LogUtil.iT(TAG, "ApplicationListener not loaded: " + name);
        }
    }

    private void loadInitData() {
        // Asynchronous: initDataBean stays null until onSuccess, and a failure is only logged.
        new InitHttpAsyncTask<JSONObject>(context, false, new IInitDataCallBack() {
            @Override
            public void onFailed(String error) {
                LogUtil.iT(TAG, "init data: " + error);
            }

            @Override
            public void onSuccess(InitDataBean data) {
                initDataBean = data;
            }
        }).execute(baseRequest(null));
    }

    /** The common request fields (RequestBean), plus the activity id when one is given. */
    private JSONObject baseRequest(String activityId) {
        RequestBean bean = new RequestBean();
        // activityId and userId are added together. With null, only RequestBean's common fields
        // are sent.
        if (activityId != null) {
            bean.addParam("activityId", activityId);
            bean.addParam("userId", CKUser.getUserId());
        }
        try {
            return new JSONObject(bean.toJson());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** Asks the server for the activity list; opens the activity with this id when it is in it. */
    public void initActivitiesList(boolean showDialog, String id, String roleId, String serverId, String grade) {
        // Unlike the request in init, this one may show a dialog and carries role, server and
        // grade.
        new GetActivitiesHttpAsyncTask<String>(context, showDialog, roleId, serverId, grade).execute(baseRequest(id));
    }

    /** Hands the game Activity's start/resume/pause/stop/destroy on to the activity callbacks. */
    private void watchLifecycle() {
        // A reference check: the same Application means the callbacks are already registered.
        if (lifecycleApp == application) {
            return;
        }
        lifecycleApp = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                for (IActivityCallback callback : callbacksOf(activity)) {
                    callback.onStart();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                for (IActivityCallback callback : callbacksOf(activity)) {
                    callback.onResume();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (IActivityCallback callback : callbacksOf(activity)) {
                    callback.onPause();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                for (IActivityCallback callback : callbacksOf(activity)) {
                    callback.onStop();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                for (IActivityCallback callback : callbacksOf(activity)) {
                    callback.onDestroy();
                }
            }
        });
    }

    /**
     * Returns the live list only for the Activity given to init. Any other Activity gets an empty
     * list, so it reaches no plugin hooks.
     */
    private List<IActivityCallback> callbacksOf(Activity activity) {
        return activity == context ? activityCallbacks : Collections.<IActivityCallback>emptyList();
    }

    /** Keeps every callback given; each gets the Activity's results and lifecycle. */
    public void setActivityCallback(IActivityCallback callback) {
        // Ignores null and any callback already in the list by equals, so registering twice
        // doesn't double the calls.
        if (callback != null && !activityCallbacks.contains(callback)) {
            activityCallbacks.add(callback);
        }
    }

    /** Called from the game Activity's onActivityResult. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike the lifecycle events, these reach every callback without an Activity check, since
        // the game forwards them itself.
        for (IActivityCallback callback : activityCallbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Called from the game Activity's onRequestPermissionsResult. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IActivityCallback callback : activityCallbacks) {
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs before this returns. From any other thread it is
        // queued on the main looper and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void onInitResult(InitResult result) {
        LogUtil.iT(TAG, "onInitResult");
        // A result is dropped when no listener is set. The other on* methods below behave the same
        // way.
        if (listener != null) {
            listener.onInitResult(result);
        }
    }

    public void onLoginResult(LoginResult result) {
        LogUtil.iT(TAG, "onLoginResult " + result);
        if (listener != null) {
            listener.onLoginResult(result);
        }
    }

    public void onLogout() {
        LogUtil.iT(TAG, "onLogout");
        if (listener != null) {
            listener.onLogout();
        }
    }

    public void onPayResult(PayResult result) {
        LogUtil.iT(TAG, "onPayResult " + result);
        if (listener != null) {
            listener.onPayResult(result);
        }
    }

    public void onResult(int code, String msg) {
        LogUtil.iT(TAG, "onResult " + code + " " + msg);
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    public void onBindResult(long bindState) {
        LogUtil.iT(TAG, "onBindResult " + bindState);
        if (listener != null) {
            listener.onBindResult(bindState);
        }
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        return application;
    }

    public InitDataBean getInitDataBean() {
        return initDataBean;
    }

    /** This install's device id, made once and kept. */
    public String getAID() {
        // Lazy: the id is read from preferences under "AID". If none is stored, a new UUID with
        // its dashes removed (32 hex characters) is made and saved. Returns null until init has
        // set application.
        if (aid == null && application != null) {
            aid = SPUtil.getString(application, "AID", null);
            if (aid == null) {
                aid = UUID.randomUUID().toString().replace("-", "");
                SPUtil.setString(application, "AID", aid);
            }
        }
        return aid;
    }

    /** Integer.MIN_VALUE until a config with CK_AppID is read. */
    public int getCKAppID() {
        // MIN_VALUE marks a missing config or key. A present but non-numeric value still gives 0
        // through getInt.
        return sdkParams == null || sdkParams.getString("CK_AppID") == null ? Integer.MIN_VALUE : sdkParams.getInt("CK_AppID");
    }

    public int getSubCKAppId() {
        // Gives 0 both before a config is read and when the key is absent or not a number, like
        // the two getters below.
        return sdkParams == null ? 0 : sdkParams.getInt("CK_SubAppID");
    }

    public int getCurrChannel() {
        return sdkParams == null ? 0 : sdkParams.getInt("CK_Channel");
    }

    public int getSubChannelID() {
        return sdkParams == null ? 0 : sdkParams.getInt("CK_SubChannel");
    }

    /** The online-game server. */
    public String getOLHost() {
        // The empty string covers only the case where no config has been read. A config without
        // the key gives null.
        return sdkParams == null ? "" : sdkParams.getString("OLHost");
    }

    public String getSdkSwichUrl() {
        return sdkParams == null ? "" : sdkParams.getString("SdkSwichUrl");
    }

    /** Minutes between event uploads when the server names none (5 by default). */
    public int getEventUploadInterval() {
        // Absent, non-numeric, zero or negative values all fall back to 5. For example, "10" gives
        // 10 and "-3" gives 5.
        int minutes = sdkParams == null ? 0 : sdkParams.getInt("EventUploadInterval");
        return minutes > 0 ? minutes : 5;
    }

    public boolean isOnlineGame() {
        // False before init. After init it compares getInt's value, which is 0 for a missing or
        // non-numeric key, with Constants.GAME_ONLINE.
        return sdkParams != null && sdkParams.getInt("GameType") == Constants.GAME_ONLINE;
    }
}
