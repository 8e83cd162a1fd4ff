/*
 * Adapts the game's own parameter and listener types to AbMixSdk and its helpers, so game code
 * never touches the SDK's model classes. A single lazily created instance holds the shared state:
 * the IAQSDKListener that results go to, and the Activity given to init, which share uses later.
 * The listener should be set before init, login or pay, because results that arrive while it is
 * null reach the game nowhere. Requests such as pay and setEvent copy the game's fields into SDK
 * models; most other methods, the lifecycle block included, forward one call unchanged.
 */
package com.a.q.aq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQPayResult;
import com.a.q.aq.domain.AQShareParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.interfaces.IACdAQSDKListener;
import com.a.q.aq.interfaces.IAQSDKListener;
import com.a.q.aq.interfaces.ICurrencyListener;
import com.a.q.aq.interfaces.IDeeplinkListener;
import com.a.q.aq.interfaces.IExitListener;
import com.a.q.aq.interfaces.IObbResultListener;
import com.a.q.aq.plugins.AQPay;
import com.a.q.aq.plugins.AQShare;
import com.a.q.aq.utils.AQLogUtil;
import com.aq.sdk.AbMixSdk;
import com.aq.sdk.account.callback.AccountChangeCallback;
import com.aq.sdk.callback.ILoginCallBack;
import com.aq.sdk.callback.IPayCallBack;
import com.aq.sdk.callback.ISdkBaseCallBack;
import com.aq.sdk.callback.IWebActivitiesCallBack;
import com.aq.sdk.internal.AbSdkImpl;
import com.aq.sdk.model.PayInfo;
import com.aq.sdk.model.PayResult;
import com.aq.sdk.model.ShareInfo;
import com.aq.sdk.model.UserRoleInfo;
import com.aq.sdk.plug.AppUser;
import com.aq.sdk.model.WebActivitiesInfo;
import com.un.sdk.Interface.IUNSDKListener;
import com.un.sdk.UNSDK;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The game-facing API: a thin layer over AbMixSdk that takes the game's types and reports the
 * SDK's results to the IAQSDKListener (failures by onResult code: 2 init, 5 login, 11 pay).
 */
public class GameClientApi {
    private static final String TAG = "GameClientApi";
    /**
     * Created on the first getInstance call and then reused; the private constructor leaves
     * getInstance as the only way to get one.
     */
    private static GameClientApi instance;
    /**
     * Null until setSDKListener; every callback checks it, so a result delivered while it is null
     * is lost to the game, apart from what is logged.
     */
    private IAQSDKListener sdkListener;
    /**
     * Set only by init; share passes it to the SDK, so sharing before init hands over null.
     */
    private Activity activity;

    private GameClientApi() {
    }

    public static GameClientApi getInstance() {
        if (instance == null) {
            instance = new GameClientApi();
        }
        return instance;
    }

    /**
     * Looked up on every call rather than cached, so this class keeps no SDK reference of its own.
     */
    private AbMixSdk sdk() {
        return AbMixSdk.getInstance();
    }

    public void setSDKListener(IAQSDKListener listener) {
        this.sdkListener = listener;
    }

    public void setZm(boolean zm) {
        sdk().setZmg(zm);
    }

    /**
     * Keeps the Activity for share, registers the account-change callback on AbSdkImpl, then
     * starts the SDK's init; the account callback is registered before init begins, whether or not
     * init then succeeds.
     */
    public void init(Activity activity) {
        this.activity = activity;
        // binds (1: the user has an account bound, 0: none) and logouts made in the account screens
        AbSdkImpl.getInstance().setAccountChangeCallback(new AccountChangeCallback() {
            @Override
            public void onBind(boolean bound) {
                if (sdkListener != null) {
                    sdkListener.onBindResult(bound ? 1 : 0);
                }
            }

            @Override
            public void onLogout() {
                if (sdkListener != null) {
                    sdkListener.onLogout();
                }
            }
        });
        sdk().init(activity, new ISdkBaseCallBack() {
            @Override
            public void onInitSuccess() {
                AQLogUtil.iT(TAG, "init success");
                if (sdkListener != null) {
                    sdkListener.onInitResult(new AQInitResult());
                }
            }

            @Override
            public void onInitFail(String msg) {
                AQLogUtil.iT(TAG, "init fail:" + msg);
                if (sdkListener != null) {
                    sdkListener.onResult(2, msg);
                }
            }
        });
    }

    /**
     * Success hands the SDK's userId and token to the game as an AQLoginResult; on failure the
     * SDK's error code only goes to the log, and the game receives just the message.
     */
    public void login() {
        sdk().login(new ILoginCallBack() {
            @Override
            public void onLoginSuccess(String userId, String token) {
                if (sdkListener != null) {
                    sdkListener.onLoginResult(new AQLoginResult(userId, token));
                }
            }

            @Override
            public void onLoginFail(String code, String msg) {
                AQLogUtil.iT(TAG, "login fail:" + code + "," + msg);
                if (sdkListener != null) {
                    sdkListener.onResult(5, msg);
                }
            }
        });
    }

    /** The game hears the logout by onLogout, as for one made in the account centre. */
    public void logout() {
        sdk().logout();
    }

    /**
     * Copies the game's product fields into a PayInfo and starts a client-side order: product id,
     * name, price, extension and currency go across unchanged, and payNotifyUrl becomes the CP
     * callback URL.
     */
    public void pay(AQPayParams params) {
        PayInfo payInfo = new PayInfo();
        payInfo.setCpProductId(params.getProductId());
        payInfo.setCpProductName(params.getProductName());
        payInfo.setCpPrice(params.getPrice());
        payInfo.setCpExtension(params.getExtension());
        payInfo.setCpCallbackUrl(params.getPayNotifyUrl());
        payInfo.setCurrency(params.getCurrency());
        // the game gives a notify url: a client order, for the role the game last reported
        UserRoleInfo role = AppUser.getInstance().getExtraData();
        // With no reported role, the role, server and zone ids stay unset on the PayInfo. Server
        // and zone are ints on UserRoleInfo and travel as strings here, so server id 12 is sent as
        // "12".
        if (role != null) {
            payInfo.setCpRoleId(role.getRoleId());
            payInfo.setCpServerId(String.valueOf(role.getServerId()));
            payInfo.setCpZoneId(String.valueOf(role.getZoneId()));
        }
        sdk().payClientOrder(payInfo, new IPayCallBack() {
            @Override
            public void onPaySuccess(PayResult payResult) {
                // The SDK's PayResult is not passed on: the game gets an empty AQPayResult and no
                // order details.
                if (sdkListener != null) {
                    sdkListener.onPayResult(new AQPayResult());
                }
            }

            @Override
            public void onPayFail(String code, String msg) {
                // As with login, the SDK's failure code is logged and only the message reaches the
                // game.
                AQLogUtil.iT(TAG, "pay fail:" + code + "," + msg);
                if (sdkListener != null) {
                    sdkListener.onResult(11, msg);
                }
            }
        });
    }

    public void exitGame(IExitListener listener) {
        sdk().exit(listener);
    }

    /**
     * Builds a UserRoleInfo from the game's role data and sends it with the event; data must not
     * be null, as every field is read from it. Zone and server ids are strings on the game side
     * and ints in the SDK, so toInt converts them and a non-numeric id becomes 0.
     */
    public void setEvent(int type, String eventName, ReloInfoData data) {
        UserRoleInfo role = new UserRoleInfo();
        role.setRoleId(data.getRoleID());
        role.setRoleName(data.getRoleName());
        role.setRoleLevel(data.getRoleLevel());
        role.setRoleCreateTime(data.getRoleCTime());
        role.setVip(data.getVip());
        role.setRemainingSum(data.getRemainingSum());
        role.setPower(data.getPower());
        role.setPartyId(data.getPartyid());
        role.setPartyName(data.getPartyname());
        role.setGender(data.getGender());
        role.setZoneId(toInt(data.getZoneId()));
        role.setZoneName(data.getZoneName());
        role.setServerId(toInt(data.getServerID()));
        role.setServerName(data.getServerName());
        // The original server and zone ids go into ext as JSON, e.g.
        // {"originalServerId":"3","originalZoneId":"7"}; org.json drops a key whose value is null,
        // so two missing ids give {}. If building it throws, the event is still sent, just without
        // ext.
        try {
            JSONObject ext = new JSONObject();
            ext.put("originalServerId", data.getOriginalServerId());
            ext.put("originalZoneId", data.getOriginalZoneId());
            role.setExt(ext.toString());
        } catch (Exception e) {
            AQLogUtil.iT(TAG, "ext:" + e);
        }
        sdk().setEvent(type, eventName, role);
    }

    /**
     * Parses an id leniently: surrounding whitespace is trimmed, and null or anything that is not
     * an int gives 0, e.g. " 12 " → 12, "s12" → 0, "99999999999" (too big for an int) → 0.
     */
    private static int toInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Copies the four share fields one-to-one into ShareInfo and shares from the Activity kept by
     * init; the game's callback goes to the SDK as it is, with no wrapper.
     */
    public void share(AQShareParams params, AQShare.ShareCallback callback) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle(params.getTitle());
        shareInfo.setContent(params.getContent());
        shareInfo.setImgLocalFullPath(params.getImgLocalFullPath());
        shareInfo.setContentUrl(params.getContentUrl());
        sdk().share(activity, shareInfo, callback);
    }

    /**
     * The game's listener types extend the SDK's callback interfaces, so this setter and the next
     * two pass them on without wrapping.
     */
    public void setObtainPointListener(AQPay.ObtainPointListener listener) {
        sdk().setObtainPointCallBack(listener);
    }

    public void setCurrencyListener(ICurrencyListener listener) {
        sdk().setCurrencyCallback(listener);
    }

    public void setDeeplinkListener(IDeeplinkListener listener) {
        sdk().setDeeplinkCallback(listener);
    }

    /** The game's server hosts: the targets of the network check's ping and trace route. */
    public void setIpList(ArrayList<String> ipList) {
        UNSDK.getInstance().setIPList(ipList);
    }

    /** The SDK of this version downloads no expansion file: it is there. */
    public void checkObb(IObbResultListener listener) {
        // A null listener is accepted and nothing is reported.
        if (listener != null) {
            listener.onObbexist();
        }
    }

    public void initAD(Activity activity, int type, IACdAQSDKListener listener) {
        // The listener is set before the load starts so that load events reach it; isADReady and
        // showAD then query and show that rewarded video.
        sdk().setRewardVideoCallback(listener);
        sdk().loadRewardVideo();
    }

    public boolean isADReady(Activity activity, int type) {
        return sdk().isRewardVideoReady();
    }

    public void showAD(Activity activity, int type) {
        sdk().showRewardVideo();
    }

    public int getCurrChannel() {
        return sdk().getCurrChannel();
    }

    public int getSdkAppId() {
        return sdk().getSdkAppId();
    }

    public int getSubSdkAppId() {
        return sdk().getSubSdkAppId();
    }

    /**
     * Feature flags come from the SDK on each call; the game can check them before offering
     * logout, account centre, forum or binding. supportForum returns an int rather than a boolean.
     */
    public boolean supportLogout() {
        return sdk().supportLogout();
    }

    public boolean supportAccountCenter() {
        return sdk().supportAccountCenter();
    }

    public int supportForum() {
        return sdk().supportForum();
    }

    public boolean supportBind() {
        return sdk().supportBind();
    }

    public void showAccountCenter(Activity activity) {
        sdk().showAccountCenter(activity);
    }

    public void showForum(Activity activity) {
        sdk().showForum(activity);
    }

    public void showPlayStoreScoreUi(Activity activity) {
        sdk().showPlayStoreScoreUi(activity);
    }

    public void showCustomizeScoreUi(Activity activity) {
        sdk().showCustomizeScoreUi(activity);
    }

    public void showNetworkTestPage(Activity activity) {
        sdk().showNetworkTestPage(activity);
    }

    /** Checks the network towards the game's servers (setIpList); the report grows with each step. */
    public void networkCheck(Activity activity, IUNSDKListener listener) {
        // The activity and listener are set on UNSDK before the check starts, so its report steps
        // go to this listener; a later call replaces both.
        UNSDK.getInstance().setActivity(activity);
        UNSDK.getInstance().setListener(listener);
        UNSDK.getInstance().networkCheck();
    }

    public void bindAccount(Activity activity) {
        sdk().bindAccount(activity);
    }

    public void showWebView(Activity activity, String url) {
        sdk().showWebView(activity, url);
    }

    public void showWebActivities(Activity activity, String activityId, String roleId, String serverId) {
        // Packs the three ids into a WebActivitiesInfo for the SDK's web activities page.
        WebActivitiesInfo info = new WebActivitiesInfo();
        info.activityId = activityId;
        info.roleId = roleId;
        info.serverId = serverId;
        sdk().showWebActivities(activity, info, new IWebActivitiesCallBack() {
        });
    }

    public void cpSaveCrashInfo(Context context, JSONObject crash) {
        sdk().cpSaveCrashInfo(context, crash);
    }

    public JSONObject deviceInfo(Context context) {
        return sdk().deviceInfo(context);
    }

    // --- lifecycle ---
    public void onCreate() {
        // The host Activity must call each of these from its own callback of the same name;
        // nothing else here passes lifecycle events to the SDK.
        sdk().onCreate();
    }

    public void onStart() {
        sdk().onStart();
    }

    public void onResume() {
        sdk().onResume();
    }

    public void onPause() {
        sdk().onPause();
    }

    public void onStop() {
        sdk().onStop();
    }

    public void onRestart() {
        sdk().onRestart();
    }

    public void onDestroy() {
        sdk().onDestroy();
    }

    public void onNewIntent(Intent intent) {
        sdk().onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // GooglePlaySdk's purchase flow runs the store as an activity for result (request code
        // 10001), so a purchase can only complete if this call reaches the SDK.
        sdk().onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        sdk().onConfigurationChanged(newConfig);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        sdk().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
