/*
 * Implements the SDK entry points as a process-wide singleton that holds the application, the
 * current activity, the config and the init and login callbacks, and hands almost every feature to
 * a manager: AccountManager and its peers for accounts, AppPay for payments, AppShare,
 * WebActivityManager, FbUtil and CKACD for sharing, pages, Facebook and ads. The application stage
 * comes first, then prepareInit, then the rest, since login, the account center, Facebook friends
 * and ads read the activity that prepareInit stores. Results flow back through callbacks; some are
 * posted to the main thread by runOnMainThread, others arrive on the calling thread.
 */
package com.aq.sdk.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.aq.sdk.GooglePlaySdk;
import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.activity.WebServiceActivity;
import com.aq.sdk.account.callback.AccountChangeCallback;
import com.aq.sdk.account.callback.FacebookFriendsCallback;
import com.aq.sdk.account.internal.AccountCenterManager;
import com.aq.sdk.account.internal.AccountManager;
import com.aq.sdk.account.internal.FacebookFriendsManager;
import com.aq.sdk.account.internal.LoginFlowManager;
import com.aq.sdk.account.internal.PlatformManager;
import com.aq.sdk.base.BaseLibManager;
import com.aq.sdk.base.dialog.CommonWebDialog;
import com.aq.sdk.base.model.RequestClient;
import com.aq.sdk.base.model.SdkConfig;
import com.aq.sdk.base.networkcheck.NetDetectUtil;
import com.aq.sdk.base.utils.DeviceInfoUtil;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.webactivities.WebActivityManager;
import com.aq.sdk.base.webactivities.model.WebActivitiesRequestData;
import com.aq.sdk.callback.IAdvertisementCallBack;
import com.aq.sdk.callback.ICurrencyCallBack;
import com.aq.sdk.callback.IDeeplinkCallBack;
import com.aq.sdk.callback.IExitAppCallBack;
import com.aq.sdk.callback.IFbFriendsCallBack;
import com.aq.sdk.callback.IFbPictureCallBack;
import com.aq.sdk.callback.IFirebaseMessageCallBack;
import com.aq.sdk.callback.ILoginCallBack;
import com.aq.sdk.callback.INativeShareCallBack;
import com.aq.sdk.callback.IObtainPointCallBack;
import com.aq.sdk.callback.IPayCallBack;
import com.aq.sdk.callback.IPlayerFinderCallBack;
import com.aq.sdk.callback.ISdkBaseCallBack;
import com.aq.sdk.callback.IShareCallBack;
import com.aq.sdk.callback.IWebActivitiesCallBack;
import com.aq.sdk.itfaces.IAbSdk;
import com.aq.sdk.itfaces.IActivityCallback;
import com.aq.sdk.itfaces.IApplicationListener;
import com.aq.sdk.itfaces.UnReadServiceMessageListener;
import com.aq.sdk.model.NativeShareInfo;
import com.aq.sdk.model.PayInfo;
import com.aq.sdk.model.PayResult;
import com.aq.sdk.model.ShareInfo;
import com.aq.sdk.model.UserRoleInfo;
import com.aq.sdk.model.WebActivitiesInfo;
import com.aq.sdk.plug.AppCrash;
import com.aq.sdk.plug.AppEvents;
import com.aq.sdk.plug.AppPay;
import com.aq.sdk.plug.AppService;
import com.aq.sdk.plug.AppShare;
import com.aq.sdk.plug.AppUser;
import com.aq.sdk.utils.AbEventUtil;
import com.aq.sdk.utils.DataInfoUtil;
import com.aq.sdk.utils.FbUtil;
import com.aq.sdk.utils.InitUtil;
import com.ck.sdk.acd.acdutil.CKACDUtil;
import com.ck.sdk.plugin.CKACD;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK behind AbMixSdk. Init: the application stage loads the config, prepareInit runs
 * InitUtil's chain; the pay plugin's channel reports onInitSuccess, the other plugins start and
 * initGames tells the game.
 */
public class AbSdkImpl implements IAbSdk {
    private static final String TAG = "AbSdkImpl";
    /**
     * Created lazily with no locking; getInstance is how every caller, the pay plugin included,
     * reaches the same state.
     */
    private static AbSdkImpl instance;

    /**
     * Set by either application hook or by prepareInit's fallback; while it is null, prepareInit
     * runs the application stage itself and supportAd returns 0.
     */
    private Application application;
    /**
     * The activity from prepareInit, used for login, the account center, Facebook friends, ads and
     * the plugin init; null until prepareInit gets a non-null one.
     */
    private Activity activity;
    /**
     * Loaded in the application stage; while it is null, getSdkParams uses BaseLibManager's
     * config.
     */
    private SdkConfig sdkConfig;
    /**
     * The last callback given to prepareInit; each new prepareInit replaces it.
     */
    private ISdkBaseCallBack sdkBaseCallBack;
    /**
     * Also handed to AccountManager.login; this copy is used only by onLoginFail.
     */
    private ILoginCallBack loginCallBack;
    /**
     * Filled by InitUtil during onAppAttachBaseContext; the list is created once and never
     * replaced.
     */
    private final List<IApplicationListener> applicationListeners = new ArrayList<>();
    /**
     * Kept in order of registration, with each callback present once.
     */
    private final List<IActivityCallback> activityCallbacks = new ArrayList<>();
    /**
     * Bound to the main looper at construction, so it posts there from any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AbSdkImpl() {
    }

    public static AbSdkImpl getInstance() {
        if (instance == null) {
            instance = new AbSdkImpl();
        }
        return instance;
    }

    // ---- application stage ----

    @Override
    public void onAppAttachBaseContext(Application application, Context context) {
        this.application = application;
        // Config is read here, before onAppCreate, so onAppCreate can skip reading it again.
        sdkConfig = InitUtil.initConfigData(context);
        InitUtil.addApplicationListeners(context, applicationListeners);
    }

    @Override
    public void onAppCreate(Application application) {
        this.application = application;
        // Non-null when onAppAttachBaseContext ran first; otherwise, as when prepareInit calls
        // this, the config is read from the application.
        if (sdkConfig == null) {
            sdkConfig = InitUtil.initConfigData(application);
        }
        InitUtil.dealAndroid28Warning();
        // BaseLibManager is set up with the application and the same config.
        BaseLibManager.getInstance().init(application, sdkConfig);
        // crash capture (off when the build has Firebase's key); uploads what the last crash stored
        AppCrash.getInstance().init(application);
    }

    @Override
    public void onAppConfigurationChanged(Application application, Configuration configuration) {
        // Only logged; no part of the SDK is told of the change.
        LogUtil.iT(TAG, "onAppConfigurationChanged");
    }

    // ---- init ----

    @Override
    public void prepareInit(Activity activity, ISdkBaseCallBack callBack) {
        // Stored before the activity check, so onInitFail and initGames reach this callback even
        // when the activity is null.
        this.sdkBaseCallBack = callBack;
        if (activity != null) {
            this.activity = activity;
            // a game without AQApplication runs the application stage here
            if (application == null) {
                // application is null only when neither hook ran, and onAppCreate sets it, so this
                // fallback runs at most once.
                onAppCreate(activity.getApplication());
            }
            BaseLibManager.getInstance().setActivity(activity);
        }
        // Starts InitUtil's chain, which is handed the activity even when it is null.
        InitUtil.initAdId(activity);
    }

    /**
     * The channel's init is done: start the other plugins, which end in initGames.
     */
    public void onInitSuccess() {
        LogUtil.iT(TAG, "onInitSuccess");
        // Uses the activity stored by prepareInit.
        InitUtil.initOtherPlugin(activity);
    }

    public void onInitFail(String msg) {
        LogUtil.iT(TAG, "onInitFail:" + msg);
        // Failure is posted to the main thread when reported from another thread; success in
        // initGames is not, so it arrives on the reporting thread.
        runOnMainThread(() -> {
            if (sdkBaseCallBack != null) {
                sdkBaseCallBack.onInitFail(msg);
            }
        });
    }

    /**
     * Last step of the init chain: the game may start.
     */
    public void initGames() {
        LogUtil.iT(TAG, "initGames");
        // With no callback from prepareInit, the success is dropped silently.
        if (sdkBaseCallBack != null) {
            sdkBaseCallBack.onInitSuccess();
        }
    }

    @Override
    public void release() {
        // nothing held here needs freeing
        LogUtil.iT(TAG, "release");
    }

    /**
     * callBack must be non-null: the method reference below binds it at once, before anything is
     * posted.
     */
    @Override
    public void exit(IExitAppCallBack callBack) {
        // the SDK has no exit page: the game shows its own
        runOnMainThread(callBack::showExit);
    }

    // ---- state and config ----

    public SdkConfig getSdkParams() {
        // Prefers the config read here; BaseLibManager's copy is used only when neither
        // application stage has run.
        return sdkConfig != null ? sdkConfig : BaseLibManager.getInstance().getSdkConfig();
    }

    public Context getContext() {
        return BaseLibManager.getInstance().getContext();
    }

    public Application getApplication() {
        return application;
    }

    public String getStringConfig(String key) {
        return getSdkParams().getString(key);
    }

    public int getIntConfig(String key) {
        return getSdkParams().getInt(key);
    }

    public boolean isTest() {
        // isTest is an int flag in the config; only 1 counts as test.
        return getSdkParams().isTest() == 1;
    }

    public boolean isCpDebug() {
        // The same rule holds for the cpDebug key: 1 means on, anything else off.
        return getIntConfig("cpDebug") == 1;
    }

    /**
     * The three ids come straight from whichever config getSdkParams picks.
     */
    @Override
    public int getSdkAppId() {
        return getSdkParams().getGameId();
    }

    @Override
    public int getSubSdkAppId() {
        return getSdkParams().getChildGameId();
    }

    @Override
    public int getCurrChannel() {
        return getSdkParams().getChannelId();
    }

    public void runOnMainThread(Runnable runnable) {
        // Runs inline on the main thread, so a caller there sees the callback before this returns;
        // from any other thread it is queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    // ---- device ----

    @Override
    public String getAndroidId() {
        // Uses BaseLibManager's context rather than one passed in.
        return DeviceInfoUtil.getAndroidId(getContext());
    }

    /**
     * Unlike getAndroidId, the device helpers here use the context passed in.
     */
    @Override
    public String getImei(Context context) {
        return DeviceInfoUtil.getRealImei(context);
    }

    @Override
    public String getAdId(Context context) {
        return DeviceInfoUtil.getAdId(context);
    }

    @Override
    public JSONObject deviceInfo(Context context) {
        // A new RequestClient gathers the device fields and serializes them; a JSON parse failure
        // gives an empty object rather than null.
        RequestClient client = new RequestClient(context);
        client.initDeviceInfo(context);
        try {
            return new JSONObject(client.toJson());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    @Override
    public String vmpSign(String content) {
        // no signing library ships with this version
        return null;
    }

    // ---- activity lifecycle ----

    /**
     * Keeps each callback once; every one of them gets onResume and onActivityResult.
     */
    public void setActivityCallback(IActivityCallback callback) {
        // null is ignored, and contains compares with equals, so an equal callback is not added a
        // second time.
        if (callback != null && !activityCallbacks.contains(callback)) {
            activityCallbacks.add(callback);
        }
    }

    @Override
    public void onResume() {
        // Loops over a copy, so a callback that registers another while running does not break the
        // loop.
        for (IActivityCallback callback : new ArrayList<>(activityCallbacks)) {
            callback.onResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityCallback callback : new ArrayList<>(activityCallbacks)) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
        // WebActivityManager always gets the result after the registered callbacks, whatever the
        // request code.
        WebActivityManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    // no SDK part listens to the calls below

    @Override
    public void onCreate() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    // ---- account (login module) ----

    @Override
    public void login(ILoginCallBack loginCallBack) {
        // Stored for onLoginFail; AccountManager gets the same callback and the activity from
        // prepareInit.
        this.loginCallBack = loginCallBack;
        AccountManager.getInstance().login(activity, loginCallBack);
    }

    public void onLoginFail(String code, String msg) {
        LogUtil.iT(TAG, "onLoginFail " + code + ":" + msg);
        // Failures reported before any login call are logged and dropped.
        if (loginCallBack != null) {
            loginCallBack.onLoginFail(code, msg);
        }
    }

    @Override
    public void logout() {
        // Logout is handled wholly by AccountManager.
        AccountManager.getInstance().onLogout();
    }

    @Override
    public String getUserId() {
        return BaseLibManager.getInstance().getUserId(getContext());
    }

    @Override
    public String getToken() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // Null when AccountManager holds no user info.
        return userInfo == null ? null : userInfo.token;
    }

    @Override
    public void showAccountCenter() {
        // Uses the stored activity, so prepareInit must have supplied one.
        AccountManager.getInstance().showAccountCenter(activity);
    }

    /** The game hears binds and logouts made in the account screens through this callback. */
    public void setAccountChangeCallback(AccountChangeCallback callback) {
        AccountManager.getInstance().setAccountChangeCallback(callback);
    }

    @Override
    public boolean supportLogout() {
        return true;
    }

    @Override
    public boolean supportAccountCenter() {
        return true;
    }

    @Override
    public boolean supportBind() {
        return true;
    }

    /** The bind screen for the game: its result reaches the game by the account change callback only. */
    @Override
    public void bindAccount(Activity activity) {
        // Runs before bindAccount opens the screen, so a callback set earlier is not used for this
        // bind.
        PlatformManager.getInstance().setBindAccountCallback(null);
        AccountCenterManager.getInstance().bindAccount(activity, false);
    }

    @Override
    public boolean isAccountBound(Activity activity) {
        return AccountManager.getInstance().isBound();
    }

    @Override
    public boolean supportCustomerService() {
        return true;
    }

    @Override
    public void showCustomerServicePage(Activity activity) {
        LoginFlowManager.getInstance().showService(activity);
    }

    @Override
    public void openServiceWithUrl(Activity activity, String url) {
        WebServiceActivity.open(activity, url);
    }

    @Override
    public void addUnReadServiceMessageListener(UnReadServiceMessageListener listener) {
        AppService.getInstance().addUnReadServiceMessageListener(listener);
    }

    @Override
    public void removeUnReadServiceMessageListener(UnReadServiceMessageListener listener) {
        AppService.getInstance().removeUnReadServiceMessageListener(listener);
    }

    @Override
    public int getUnReadServiceMessageCount() {
        return AppService.getInstance().getUnReadServiceMessageCount();
    }

    @Override
    public void showNetworkTestPage(Activity activity) {
        NetDetectUtil.showCheckView(activity);
    }

    @Override
    public void getFbFriends(final IFbFriendsCallBack callBack) {
        // Uses the activity stored by prepareInit, not one passed in; both outcomes go to callBack
        // on whatever thread the manager reports on.
        FacebookFriendsManager.getInstance().queryFacebookFriends(activity, new FacebookFriendsCallback() {
            @Override
            public void success(JSONArray friends) {
                callBack.fbFriendsSuccess(friends);
            }

            @Override
            public void fail(String reason) {
                callBack.fbFriendsFail(reason);
            }
        });
    }

    // ---- pay ----

    @Override
    public void purchase(PayInfo payInfo, IPayCallBack payCallBack) {
        AppPay.getInstance().purchase(payInfo, payCallBack);
    }

    @Override
    public void purchaseClientOrder(PayInfo payInfo, IPayCallBack payCallBack) {
        AppPay.getInstance().purchaseClientOrder(payInfo, payCallBack);
    }

    /**
     * The analytics pay event goes out before the game is told, for success and failure alike.
     */
    public void onPaySuccess(PayInfo payInfo) {
        AppEvents.getInstance().paySuccess(payInfo);
        AppPay.getInstance().onPaySuccessToCp(new PayResult(payInfo));
    }

    public void onPayFail(PayInfo payInfo, String reason) {
        AppEvents.getInstance().payFail(payInfo);
        // Failures from this path always carry code "-1" with the given reason.
        AppPay.getInstance().onPayFailToCp(payInfo, "-1", reason);
    }

    @Override
    public void setObtainPointCallBack(IObtainPointCallBack callBack) {
        AppPay.getInstance().setObtainPointCallBack(callBack);
    }

    @Override
    public void setCurrencyCallback(ICurrencyCallBack callBack) {
        AppPay.getInstance().setCurrencyCallback(callBack);
    }

    @Override
    public boolean supportScore() {
        // Answered by AppPay; the Google Play plugin returns true.
        return AppPay.getInstance().supportScore();
    }

    @Override
    public void showCustomizeScoreUi(Activity activity) {
        // Both score screens call GooglePlaySdk directly, whatever supportScore returns.
        GooglePlaySdk.getInstance().showCustomizeScoreUi(activity);
    }

    @Override
    public void showPlayStoreScoreUi(Activity activity) {
        GooglePlaySdk.getInstance().showPlayStoreScoreUi(activity);
    }

    // ---- share, web pages, events ----

    @Override
    public void share(Activity activity, ShareInfo shareInfo, IShareCallBack shareCallBack) {
        AppShare.getInstance().share(activity, shareInfo, shareCallBack);
    }

    @Override
    public void shareNative(Activity activity, NativeShareInfo shareInfo, INativeShareCallBack shareCallBack) {
        AppShare.getInstance().shareNative(activity, shareInfo, shareCallBack);
    }

    @Override
    public int supportShare() {
        return AppShare.getInstance().supportShare();
    }

    @Override
    public void showWebActivities(Activity activity, WebActivitiesInfo info, IWebActivitiesCallBack callBack) {
        // Invalid info returns without showing a page or calling back.
        if (!DataInfoUtil.webActivitiesInfoCorrect(info)) {
            return;
        }
        WebActivitiesRequestData data = new WebActivitiesRequestData();
        data.activityId = info.activityId;
        // The user id comes from BaseLibManager, not from the info.
        data.userId = getUserId();
        data.roleId = info.roleId;
        data.serverId = info.serverId;
        // the game's callback has no members to tell
        WebActivityManager.getInstance().showWebActivities(activity, data, null);
    }

    @Override
    public void showAgreement(Activity activity, String url) {
        // Agreements open in the same web dialog as any other page.
        showWebView(activity, url);
    }

    @Override
    public void showWebView(Activity activity, String url) {
        // Posted to the activity's UI thread, since a dialog must be shown from it.
        activity.runOnUiThread(() -> new CommonWebDialog(activity, url).show());
    }

    @Override
    public void showForum(Activity activity) {
        // Only a config value of exactly 1 opens the forum; any other value logs and returns.
        if (supportForum() != 1) {
            LogUtil.iT(TAG, "showForum: no forum");
            return;
        }
        // The forum URL is read from the forumUrl key on each call.
        showWebView(activity, getStringConfig("forumUrl"));
    }

    @Override
    public void showForumWithControl(Activity activity) {
        // Behaves exactly as showForum.
        showForum(activity);
    }

    @Override
    public int supportForum() {
        return getIntConfig("supportForum");
    }

    @Override
    public int supportQq() {
        // no QQ in this version
        return 0;
    }

    @Override
    public void setEvent(int type, String eventName, UserRoleInfo extra) {
        // the SDK's own event of that type, with the role and the game's last action
        if (extra != null) {
            // Role info is merged before the event is sent, so the event carries the new role.
            BaseLibManager.getInstance().setGameRoleInfo(DataInfoUtil.updateRoleInfo(getContext(), extra));
        }
        // A static field, so the last type set is shared by every reader of BaseLibManager.
        BaseLibManager.GAME_LAST_ACTION = type;
        AbEventUtil.submitEvent(type);
        // AppUser gets the raw extra, null included, along with the name.
        AppUser.getInstance().setEvent(type, eventName, extra);
    }

    @Override
    public void cpSaveCrashInfo(Context context, JSONObject jsonObject) {
        AppCrash.getInstance().cpSaveCrashInfo(context, jsonObject);
    }

    @Override
    public void setDeeplinkCallback(IDeeplinkCallBack callBack) {
        AppUser.getInstance().setDeeplinkCallback(callBack);
    }

    @Override
    public void setFirebaseTokenListener(IFirebaseMessageCallBack callBack) {
        // no push messaging in this version
        LogUtil.iT(TAG, "setFirebaseTokenListener not available");
    }

    @Override
    public void setZmg(boolean zmg) {
        // nothing in this version reads it
        LogUtil.iT(TAG, "setZmg:" + zmg);
    }

    // ---- Facebook ----

    @Override
    public void showPlayerFinder(Activity activity) {
        FbUtil.getInstance().showPlayerFinder(activity);
    }

    @Override
    public void setPlayerFinderCallback(IPlayerFinderCallBack callBack) {
        FbUtil.getInstance().setPlayerFinderCallback(callBack);
    }

    @Override
    public void getFbPicture(IFbPictureCallBack callBack) {
        FbUtil.getInstance().getFbPicture(callBack);
    }

    // ---- ads: rewarded videos through com.ck.sdk's ad module (CKACD; type 2, place "1" of its config) ----

    private static final int REWARD_VIDEO = 2;
    private static final String REWARD_PLACE = "1";
    private IAdvertisementCallBack rewardVideoCallBack;

    @Override
    public void loadRewardVideo() {
        // Passes the callback held at this moment; a callback set after this load is not given to
        // it.
        CKACD.getInstance().initAD(activity, REWARD_VIDEO, rewardVideoCallBack);
    }

    @Override
    public void showRewardVideo() {
        // Showing and the ready check use the same type and place, so both refer to one ad slot.
        CKACD.getInstance().showVideo(REWARD_VIDEO, REWARD_PLACE);
    }

    @Override
    public boolean isRewardVideoReady() {
        return CKACD.getInstance().isADReady(activity, REWARD_VIDEO, REWARD_PLACE);
    }

    @Override
    public void setRewardVideoCallback(IAdvertisementCallBack callBack) {
        // Only stored; it takes effect at the next loadRewardVideo.
        rewardVideoCallBack = callBack;
    }

    @Override
    public int supportAd() {
        // 1 only when the application is known and CKACDUtil returns a config object for
        // CKACD.CONFIG_FILE; before the application stage it returns 0.
        return application != null && CKACDUtil.getDefaultMetaInfoOrAssetsJsonObject(application, CKACD.CONFIG_FILE) != null ? 1 : 0;
    }
}
