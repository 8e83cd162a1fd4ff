/*
 * Starts the game for payment tests: StubServer runs, the store and cached purchase list are
 * reset, GameActivity is built under Robolectric, SDK init is awaited, and then a user id is saved
 * and a role reported on server 1. A test builds a PayInfo with payInfo and passes it to pay,
 * which clears the SDK's call pause before AbMixSdk.pay. Outcomes land in results through
 * callBack. setConfig writes into the live SDK config by reflection, and shownDialog polls the
 * main looper until a dialog of a type shows.
 */
package com.aq.sdk.payment;


import android.app.Dialog;

import com.aq.sdk.AbMixSdk;
import com.aq.sdk.base.BaseLibManager;
import com.aq.sdk.base.constants.CommonConstants;
import com.aq.sdk.base.model.SdkConfig;
import com.aq.sdk.base.utils.ResUtil;
import com.aq.sdk.callback.IPayCallBack;
import com.aq.sdk.internal.AbSdkImpl;
import com.aq.sdk.model.PayInfo;
import com.aq.sdk.model.PayResult;
import com.aq.sdk.model.UserRoleInfo;
import com.aq.sdk.share.GameTestBase;
import com.example.android.trivialdrivesample.util.PaidStore;
import com.torvoto.activity.GameActivity;
import com.torvoto.channel.GetPurchaseLocal;
import com.torvoto.channel.SDKInit;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * The game started as on a phone (GameActivity, SDK init against the server stand-in) with a user
 * logged in; pay results of AbMixSdk calls are kept in `results` as "success:orderId" / "fail:msg".
 */
public abstract class PayTestBase extends GameTestBase {
    /**
     * callBack appends here in the order answers arrive; tests compare its size and entries after
     * waitUntil or settle.
     */
    protected final List<String> results = new ArrayList<>();
    protected final IPayCallBack callBack = new IPayCallBack() {
        @Override
        public void onPaySuccess(PayResult payResult) {
            results.add("success:" + payResult.getSdkOrderId());
        }

        @Override
        public void onPayFail(String code, String msg) {
            results.add("fail:" + msg);
        }
    };

    /**
     * Overriding GameTestBase.startGame means JUnit runs only this version, so AqInitRoutes' lists
     * are not cleared here and no initial allowNextCall is made; pay does that per purchase.
     */
    @Override
    @Before
    public void startGame() throws Exception {
        StubServer.start();
        PaidStore.close();
        // Cleared before the activity is built, so the wait below sees this run's init and not a
        // flag left by an earlier test.
        SDKInit.isSDKInitComplete = false;
        GetPurchaseLocal.sList = "";
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitUntil(() -> SDKInit.isSDKInitComplete);
        // The saved user id and the role reported next are the login state purchases run under;
        // payInfo uses the same role r1 and server 1.
        BaseLibManager.getInstance().saveUserId(activity, "u-pay");
        playOnServer(1);
    }

    /**
     * Runs alongside GameTestBase.stopServer, which is not overridden, so the server still stops
     * after each test.
     */
    @After
    public void closeStore() {
        PaidStore.close();
    }

    /** The game reports its role, on that game server (server 2 also offers the TTH web payment). */
    protected static void playOnServer(int serverId) {
        UserRoleInfo role = new UserRoleInfo();
        role.setRoleId("r1");
        role.setRoleLevel("10");
        role.setServerId(serverId);
        AbMixSdk.getInstance().setEvent(315, "login_role", role);
    }

    /** A purchase the game's server ordered through the SDK (sdkParam marks it), of a product at 1.00. */
    public static PayInfo payInfo(String productId) {
        PayInfo p = new PayInfo();
        p.setCpProductId(productId);
        p.setCpProductName("gems");
        p.setCpPrice(100);
        p.setCurrency("EUR");
        p.setCpExtension("ext-1");
        p.setCpRoleId("r1");
        p.setCpServerId("1");
        p.setCpZoneId("1");
        p.setSdkParam(CommonConstants.CODE_SDKORDER_SERVER);
        return p;
    }

    protected void pay(PayInfo payInfo) throws Exception {
        // Zeroing the SDK's last-call time keeps this purchase from being refused for coming too
        // soon after the previous call.
        allowNextCall();
        AbMixSdk.getInstance().pay(payInfo, callBack);
    }

    @SuppressWarnings("unchecked")
    protected static void setConfig(String key, String value) throws Exception {
        // Puts the key straight into the private configs map of the SdkConfig the SDK currently
        // holds, so later reads of that config see the new value.
        Field configs = SdkConfig.class.getDeclaredField("configs");
        configs.setAccessible(true);
        ((Map<String, String>) configs.get(AbSdkImpl.getInstance().getSdkParams())).put(key, value);
    }

    protected int id(String name) {
        return ResUtil.getViewId(activity, name);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Dialog> T shownDialog(Class<T> type) throws InterruptedException {
        // A one-slot array lets the lambda store its find; if several matching dialogs show, the
        // last one in the shown list wins.
        final Object[] found = new Object[1];
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(d) && d.isShowing()) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        // If the 10 s wait ends with no match, the cast gives null.
        return (T) found[0];
    }
}
