/*
 * Declares the whole surface the game reaches: application-stage hooks, init, account, pay,
 * activity lifecycle, share, web pages, events, Facebook, rewarded video and feature flags.
 * AbSdkImpl implements it. Its support methods answer either as booleans or as ints; supportForum
 * and supportAd use 1 for on, and supportQq returns 0 in AbSdkImpl.
 */
package com.aq.sdk.itfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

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
import com.aq.sdk.model.NativeShareInfo;
import com.aq.sdk.model.PayInfo;
import com.aq.sdk.model.ShareInfo;
import com.aq.sdk.model.UserRoleInfo;
import com.aq.sdk.model.WebActivitiesInfo;

import org.json.JSONObject;

/**
 * What AbMixSdk calls, through SdkProxy, on AbSdkImpl.
 */
public interface IAbSdk {
    /**
     * prepareInit comes first: it stores the init callback and the activity that login, Facebook
     * and ad calls use; success arrives only once the channel and the other plugins finish.
     */
    void prepareInit(Activity activity, ISdkBaseCallBack callBack);

    void login(ILoginCallBack loginCallBack);

    void logout();

    void exit(IExitAppCallBack callBack);

    void release();

    void purchase(PayInfo payInfo, IPayCallBack payCallBack);

    void purchaseClientOrder(PayInfo payInfo, IPayCallBack payCallBack);

    void onCreate();

    void onPause();

    void onStop();

    void onResume();

    void onStart();

    void onRestart();

    void onDestroy();

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onNewIntent(Intent intent);

    /**
     * AbSdkImpl passes this to every registered activity callback and then to WebActivityManager.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Called from the application class when there is one; AbSdkImpl loads config here, and
     * prepareInit runs onAppCreate itself when neither hook ran.
     */
    void onAppAttachBaseContext(Application application, Context context);

    void onAppCreate(Application application);

    void onAppConfigurationChanged(Application application, Configuration configuration);

    int getSdkAppId();

    int getSubSdkAppId();

    int getCurrChannel();

    int getUnReadServiceMessageCount();

    /**
     * Reads from BaseLibManager's context, unlike getImei and getAdId, which take one.
     */
    String getAndroidId();

    String getImei(Context context);

    String getAdId(Context context);

    /**
     * getUserId reads BaseLibManager; getToken reads AccountManager's user and is null when there
     * is none.
     */
    String getUserId();

    String getToken();

    String vmpSign(String content);

    JSONObject deviceInfo(Context context);

    void showAccountCenter();

    void showAgreement(Activity activity, String url);

    void showWebView(Activity activity, String url);

    void openServiceWithUrl(Activity activity, String url);

    void showForum(Activity activity);

    void showForumWithControl(Activity activity);

    void showCustomerServicePage(Activity activity);

    void showNetworkTestPage(Activity activity);

    void showPlayerFinder(Activity activity);

    void showCustomizeScoreUi(Activity activity);

    void showPlayStoreScoreUi(Activity activity);

    void bindAccount(Activity activity);

    boolean isAccountBound(Activity activity);

    void share(Activity activity, ShareInfo shareInfo, IShareCallBack shareCallBack);

    void shareNative(Activity activity, NativeShareInfo shareInfo, INativeShareCallBack shareCallBack);

    void showWebActivities(Activity activity, WebActivitiesInfo info, IWebActivitiesCallBack callBack);

    /**
     * AbSdkImpl also records type as the game's last action in BaseLibManager.
     */
    void setEvent(int type, String eventName, UserRoleInfo extra);

    void cpSaveCrashInfo(Context context, JSONObject jsonObject);

    /**
     * AbSdkImpl passes the callback held at load time, so setRewardVideoCallback should come
     * first.
     */
    void loadRewardVideo();

    void showRewardVideo();

    boolean isRewardVideoReady();

    void setRewardVideoCallback(IAdvertisementCallBack callBack);

    boolean supportLogout();

    boolean supportAccountCenter();

    boolean supportCustomerService();

    boolean supportBind();

    boolean supportScore();

    int supportForum();

    /**
     * 1 only when the application is known and the ad config is found.
     */
    int supportAd();

    int supportQq();

    int supportShare();

    /**
     * AbSdkImpl only logs this call, as it does for setZmg.
     */
    void setFirebaseTokenListener(IFirebaseMessageCallBack callBack);

    void setObtainPointCallBack(IObtainPointCallBack callBack);

    void setCurrencyCallback(ICurrencyCallBack callBack);

    void setDeeplinkCallback(IDeeplinkCallBack callBack);

    void setPlayerFinderCallback(IPlayerFinderCallBack callBack);

    void setZmg(boolean zmg);

    void addUnReadServiceMessageListener(UnReadServiceMessageListener listener);

    void removeUnReadServiceMessageListener(UnReadServiceMessageListener listener);

    void getFbPicture(IFbPictureCallBack callBack);

    void getFbFriends(IFbFriendsCallBack callBack);
}
