/*
 * Public entry point of the SDK: a lazily created singleton whose methods pass almost every call
 * on to one shared IAbSdk object. Most of them write a log line first. That object is a
 * java.lang.reflect.Proxy built in getInstance over the AbSdkImpl singleton, so every forwarded
 * call is dispatched to SdkProxy's invoke handler, which holds the real object. The forwarded
 * calls cover init, login, logout, payment, sharing, web pages, reward-video ads, device ids, and
 * the activity and application lifecycle hooks. getPurchaseSdkInfo and isCpDebug go around the
 * proxy. getInstance must run before any other method, because the static proxy is assigned only
 * there.
 */
package com.aq.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.aq.sdk.base.utils.LogUtil;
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
import com.aq.sdk.internal.AbSdkImpl;
import com.aq.sdk.itfaces.IAbSdk;
import com.aq.sdk.itfaces.UnReadServiceMessageListener;
import com.aq.sdk.model.NativeShareInfo;
import com.aq.sdk.model.PayInfo;
import com.aq.sdk.model.ShareInfo;
import com.aq.sdk.model.UserRoleInfo;
import com.aq.sdk.model.WebActivitiesInfo;
import com.aq.sdk.plug.AppPay;
import com.aq.sdk.proxy.SdkProxy;

import java.lang.reflect.Proxy;

import org.json.JSONObject;

public class AbMixSdk {
    private static String TAG = AbMixSdk.class.getSimpleName();
    private static AbMixSdk mixSDK = null;//单例
    /**
     * Static, so every AbMixSdk shares it. It stays null until getInstance has run once, and the
     * forwarding methods below dereference it without a check.
     */
    private static IAbSdk implInstance;

    /**
     * 创建一个单例
     */
    public static AbMixSdk getInstance() {
        // The first call creates both the wrapper and the proxy. Later calls return the cached
        // wrapper and reuse the same proxy.
        if (mixSDK == null) {
            mixSDK = new AbMixSdk();
            // The proxy implements only the interfaces that AbSdkImpl's class declares directly,
            // because getInterfaces leaves out inherited ones. The IAbSdk cast therefore holds
            // only if that class lists IAbSdk itself.
            AbSdkImpl obj = AbSdkImpl.getInstance();
            //调用SdkProxy里面的invoke方法
            SdkProxy proxy = new SdkProxy(obj);
            //创建了一个IAbSDK的实现类对象
            implInstance = (IAbSdk) Proxy.newProxyInstance(obj.getClass().getClassLoader(), obj.getClass().getInterfaces(), proxy);
        }

        return mixSDK;
    }

    /**
     * SDK初始化
     *
     * @param context  上下文
     * @param listener 监听器
     */
    public void init(Activity context, ISdkBaseCallBack listener) {
        LogUtil.iT(TAG, "init activity:" + context + ",listener:" + listener);
        // Initialization goes to prepareInit, not to a method named init. The activity and the
        // listener are passed through exactly as given, including null.
        implInstance.prepareInit(context, listener);
    }

    /**
     * SDK登出。
     */
    public void logout() {
        LogUtil.iT(TAG, "logout:");
        implInstance.logout();
    }

    /**
     * SDK登录接口，登录成功或者失败都通过loginCallBack回调。
     *
     * @param loginCallBack 通知登陆结果的回调
     */
    public void login(ILoginCallBack loginCallBack) {
        LogUtil.iT(TAG, "login loginCallBack:" + loginCallBack);
        implInstance.login(loginCallBack);
    }

    /**
     * @param purchaseInfo 包含支付相关信息
     * @param payCallBack  支付回调
     */
    public void pay(PayInfo purchaseInfo, IPayCallBack payCallBack) {
        LogUtil.iT(TAG, "pay purchaseInfo:" + purchaseInfo + ",payCallBack:" + payCallBack);
        // pay reaches purchase, while payClientOrder below reaches purchaseClientOrder. Both take
        // the same PayInfo and callback and differ only in which implementation method they call.
        implInstance.purchase(purchaseInfo, payCallBack);
    }


    /**
     * @param purchaseInfo 包含支付相关信息
     * @param payCallBack  支付回调
     */
    public void payClientOrder(PayInfo purchaseInfo, IPayCallBack payCallBack) {
        LogUtil.iT(TAG, "payClientOrder  purchaseInfo:" + purchaseInfo + ",payCallBack:" + payCallBack);
        implInstance.purchaseClientOrder(purchaseInfo, payCallBack);
    }

    /**
     * 展示协议
     */
    public void showAgreement(Activity activity, String url) {
        implInstance.showAgreement(activity, url);
    }

    /**
     * SDK退出，退出事件通过监听器回调。
     */
    public void exit(IExitAppCallBack listener) {
        LogUtil.iT(TAG, "exit listener:" + listener);
        implInstance.exit(listener);
    }

    /**
     * SDK释放，将所有资源释放。
     */
    public void release() {
        LogUtil.iT(TAG, "release:");
        implInstance.release();
    }

    public void onCreate() {
        // This is the only activity lifecycle hook here that forwards without writing a log line
        // first.
        implInstance.onCreate();
    }

    public void onPause() {
        // Each lifecycle method in this group logs its name and calls the implementation method of
        // the same name with the same arguments. The wrapper keeps no lifecycle state of its own,
        // so the implementation sees these events only if the host calls them.
        LogUtil.iT(TAG, "onPause:");
        implInstance.onPause();
    }

    public void onStop() {
        LogUtil.iT(TAG, "onStop:");
        implInstance.onStop();
    }

    public void onResume() {
        LogUtil.iT(TAG, "onResume:");
        implInstance.onResume();
    }

    public void onStart() {
        LogUtil.iT(TAG, "onStart:");
        implInstance.onStart();
    }

    public void onRestart() {
        LogUtil.iT(TAG, "onRestart:");
        implInstance.onRestart();
    }

    public void onDestroy() {
        LogUtil.iT(TAG, "onDestroy:");
        implInstance.onDestroy();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.iT(TAG, "onConfigurationChanged newConfig:" + newConfig);
        implInstance.onConfigurationChanged(newConfig);
    }

    public void onNewIntent(Intent intent) {
        LogUtil.iT(TAG, "onNewIntent intent:" + intent);
        implInstance.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.iT(TAG, "onActivityResult requestCode:" + requestCode + ",resultCode:" + resultCode + ",data:" + data);
        // All three values are passed on unchanged, so the implementation sees the same request
        // code that the launching code used.
        implInstance.onActivityResult(requestCode, resultCode, data);

    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        LogUtil.iT(TAG, "onRequestPermissionsResult requestCode:" + requestCode + ",permissions：" + permissions + ",grantResults:" + grantResults);
        implInstance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onBackPressed() {
        LogUtil.iT(TAG, "onBackPressed:");
        implInstance.onBackPressed();
    }


    public int getSdkAppId() {
        // The implementation is queried twice, once for the log text and once for the return
        // value. getSubSdkAppId and getCurrChannel below do the same.
        LogUtil.iT(TAG, "getSDKAppID:" + implInstance.getSdkAppId());
        return implInstance.getSdkAppId();
    }

    /**
     * int 子id
     */
    public int getSubSdkAppId() {
        LogUtil.iT(TAG, "getSubSDKAppId:" + implInstance.getSubSdkAppId());
        return implInstance.getSubSdkAppId();
    }

    public int getCurrChannel() {
        LogUtil.iT(TAG, "getCurrChannel:" + implInstance.getCurrChannel());
        return implInstance.getCurrChannel();
    }

    /**
     * (可选)显示账号中心接口。cp发起，显示sdk提供的账号中心入口。
     */
    public void showAccountCenter(Activity context) {
        // The activity is only logged. The implementation's showAccountCenter is called with no
        // arguments.
        LogUtil.iT(TAG, "showAccountCenter:" + context);
        implInstance.showAccountCenter();
    }

    /**
     * 调用sdk提供的分享能力。
     *
     * @param context     分享的上下文
     * @param params      分享内容,包括分享图片，分享连接等
     * @param shareCallBack 设置分享监听器
     */
    public void share(Activity context, ShareInfo params, IShareCallBack shareCallBack) {
        LogUtil.iT(TAG, "share context:" + context + ",params:" + params + ",shareCallback:" + shareCallBack);
        implInstance.share(context, params, shareCallBack);
    }

    public void shareNative(Activity context, NativeShareInfo nativeShareInfo, INativeShareCallBack iNativeShareCallBack) {
        // Unlike share above, this forwards without logging.
        implInstance.shareNative(context, nativeShareInfo, iNativeShareCallBack);
    }

    /**
     * 展示游戏活动接口。cp发起，展示sdk提供的游戏活动入口。
     */
    public void showWebActivities(Activity activity, WebActivitiesInfo webActivitiesInfo, IWebActivitiesCallBack iWebActivitiesCallBack) {
        LogUtil.iT(TAG, "showWebActivities");
        // The activity, the activity info and the callback all go to the implementation; only the
        // method name is logged.
        implInstance.showWebActivities(activity, webActivitiesInfo, iWebActivitiesCallBack);
    }

    /**
     * 展示论坛接口。cp发起，显示sdk提供论坛的入口。
     */
    public void showForum(Activity context) {
        LogUtil.iT(TAG, "showForum: ");
        implInstance.showForum(context);
    }


    public void showForumWithControl(Activity context) {
        LogUtil.iT(TAG, "showForumWithControl: ");
        implInstance.showForumWithControl(context);
    }


    /**
     * firebase 设置消息推送签发接口listener。
     *
     * @param firebaseMessageCallBack 设置消息推送监听器
     */
    public void setFirebaseTokenListener(IFirebaseMessageCallBack firebaseMessageCallBack) {
        LogUtil.iT(TAG, " IFirebaseMessageListener called ");
        // The log line does not include the listener. The listener object is handed to the
        // implementation as is.
        implInstance.setFirebaseTokenListener(firebaseMessageCallBack);
    }


    /**
     * @param type      事件类型
     * @param eventName 事件名
     * @param extra     角色信息
     */
    public void setEvent(int type, String eventName, UserRoleInfo extra) {
        LogUtil.iT(TAG, "submitEvent event: type = " + type + ",eventName:" + eventName + ",extra:" + extra);
        // The log text says submitEvent, but the call goes to setEvent with the type, the name and
        // the role info unchanged.
        implInstance.setEvent(type, eventName, extra);
    }

    /**
     * 加载广告
     */
    public void loadRewardVideo() {
        LogUtil.iT(TAG, "loadRewardVideo ");
        // loadRewardVideo and showRewardVideo return nothing about the outcome of loading or
        // showing. isRewardVideoReady is the only synchronous status check in this group.
        implInstance.loadRewardVideo();
    }

    /**
     * 展示激励视频广告
     */
    public void showRewardVideo() {
        LogUtil.iT(TAG, "showRewardVideo  ");
        implInstance.showRewardVideo();
    }

    /**
     * 判断广告是否准备就绪
     */
    public boolean isRewardVideoReady() {
        LogUtil.iT(TAG, "isRewardVideoReady");
        return implInstance.isRewardVideoReady();
    }

    /**
     * 设置广告回调监听
     */
    public void setRewardVideoCallback(IAdvertisementCallBack rewardCallBack) {
        LogUtil.iT(TAG, "setRewardVideoCallback  ");
        // Replaces or sets the listener inside the implementation; the wrapper keeps no reference
        // to it.
        implInstance.setRewardVideoCallback(rewardCallBack);
    }

    /**
     * 设备唯一识别码
     */
    public String getAndroidId() {
        // The device identifier getters forward without logging and return whatever string the
        // implementation produces.
        return implInstance.getAndroidId();
    }

    /**
     * IMEI 设备识别码
     */
    public String getImei(Context context) {
        return implInstance.getImei(context);
    }


    public String getAdId(Context context) {
        return implInstance.getAdId(context);
    }

    public boolean supportLogout() {
        // These are capability queries. supportLogout, supportAccountCenter and supportBind return
        // booleans, while supportForum, supportAd, supportQq and supportShare return ints whose
        // values the implementation defines.
        return implInstance.supportLogout();
    }

    public boolean supportAccountCenter(){
        return implInstance.supportAccountCenter();
    }
    public int supportForum() {
        return implInstance.supportForum();
    }

    public void showWebView(Activity activity, String url) {
        implInstance.showWebView(activity, url);
    }

    public int supportAd() {
        return implInstance.supportAd();
    }

    public int supportQq() {
        return implInstance.supportQq();
    }

    public void setObtainPointCallBack(IObtainPointCallBack obtainPointCallBack) {
        implInstance.setObtainPointCallBack(obtainPointCallBack);
    }

    public void onAppAttachBaseContext(Application application, Context context) {
        // The application-level hooks take the Application rather than an Activity, so they can be
        // called before any activity exists. onAppAttachBaseContext also passes on the base
        // Context.
        implInstance.onAppAttachBaseContext(application, context);
    }

    public void onAppCreate(Application application) {
        implInstance.onAppCreate(application);
    }

    public void onAppConfigurationChanged(Application application, Configuration configuration) {
        implInstance.onAppConfigurationChanged(application, configuration);
    }

    public int supportShare() {
        return implInstance.supportShare();
    }

    public String vmpSign(String content) {
        // Returns the implementation's result for the given content without logging either the
        // input or the output.
        return implInstance.vmpSign(content);
    }

    public void initH5Sdk(Activity activity, ISdkBaseCallBack listener) {
    }

    public String getPurchaseSdkInfo(Context context) {
        // Goes around the proxy and reads from the AppPay singleton directly, so SdkProxy's invoke
        // handler never sees this call.
        return AppPay.getInstance().getPurchaseSdkInfo(context);
    }

    public boolean isCpDebug() {
        // Also goes around the proxy and calls the AbSdkImpl singleton itself.
        return AbSdkImpl.getInstance().isCpDebug();
    }

    public boolean supportCustomerService() {
        return implInstance.supportCustomerService();
    }

    public void showCustomerServicePage(Activity context) {
        implInstance.showCustomerServicePage(context);
    }

    public void openServiceWithUrl(Activity context, String url) {
        implInstance.openServiceWithUrl(context, url);
    }

    public void setCurrencyCallback(ICurrencyCallBack currencyCallback) {
        implInstance.setCurrencyCallback(currencyCallback);
    }

    public void showNetworkTestPage(Activity context) {
        implInstance.showNetworkTestPage(context);
    }

    public void setPlayerFinderCallback(IPlayerFinderCallBack playerFinderCallback) {
        implInstance.setPlayerFinderCallback(playerFinderCallback);
    }

    public void showPlayerFinder(Activity context) {
        implInstance.showPlayerFinder(context);
    }

    public void getFbPicture(IFbPictureCallBack picCallback) {
        implInstance.getFbPicture(picCallback);
    }

    public void bindAccount(Activity mActivity) {
        // Forwards the activity to the implementation. isAccountBound and supportBind below are
        // the matching status checks.
        implInstance.bindAccount(mActivity);
    }

    public boolean supportBind(){
        return implInstance.supportBind();
    }

    public boolean isAccountBound(Activity context) {
        return implInstance.isAccountBound(context);
    }

    public void setZmg(boolean zmg) {
        implInstance.setZmg(zmg);
    }

    public void setDeeplinkCallback(IDeeplinkCallBack deeplinkCallback) {
        implInstance.setDeeplinkCallback(deeplinkCallback);
    }

    public boolean supportScore() {
        return implInstance.supportScore();
    }

    public void showCustomizeScoreUi(Activity context){
        implInstance.showCustomizeScoreUi(context);
    }

    public void showPlayStoreScoreUi(Activity context) {
        implInstance.showPlayStoreScoreUi(context);
    }

    public void getFbFriends(IFbFriendsCallBack fbFriendsCallback) {
        implInstance.getFbFriends(fbFriendsCallback);
    }

    public void addUnReadServiceMessageListener(UnReadServiceMessageListener listener) {
        // Add and remove forward the same listener object, so removal works only if the
        // implementation matches the instance that was added.
        implInstance.addUnReadServiceMessageListener(listener);
    }

    public void removeUnReadServiceMessageListener(UnReadServiceMessageListener listener) {
        implInstance.removeUnReadServiceMessageListener(listener);
    }

    public int getUnReadServiceMessageCount() {
        return implInstance.getUnReadServiceMessageCount();
    }

    public String getUserId() {
        // The user id and the token are returned as the implementation holds them, and these
        // methods write neither one to the log.
        return implInstance.getUserId();
    }

    public String getToken() {
        return implInstance.getToken();
    }

    public JSONObject deviceInfo(Context context) {
        return implInstance.deviceInfo(context);
    }

    public void cpSaveCrashInfo(Context context, JSONObject jsonObject) {
        // The whole crash JSON is logged before it is passed on together with the context.
        LogUtil.iT(TAG, "cpSaveCrashInfo:" + jsonObject);
        implInstance.cpSaveCrashInfo(context, jsonObject);
    }
}
