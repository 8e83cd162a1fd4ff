package com.ck.sdk.plugin;

import com.ck.sdk.CKSDK;
import com.ck.sdk.IPay;
import com.ck.sdk.PayParams;
import com.ck.sdk.PluginFactory;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

import org.json.JSONObject;

/**
 * Pay entry: loads the pay plugin (type 2) and keeps the order under way.
 */
public class CKPay {

    private static final String TAG = "CKPay";
    private static CKPay instance;
    private IPay payPlugin;
    private PayParams payParams;
    private ObtainPointListener obtainPointListener;
    private CurrencyListener currencyListener;

    private CKPay() {
    }

    public static CKPay getInstance() {
        if (instance == null) {
            instance = new CKPay();
        }
        return instance;
    }

    public void init() {
        payPlugin = (IPay) PluginFactory.getInstance().initPlugin(2);
    }

    public void pay(final PayParams data) {
        LogUtil.iT(TAG, "pay called");
        if (payPlugin == null) {
            LogUtil.iT(TAG, "payPlugin is null");
            CKSDK.getInstance().onResult(11, "pay plugin is null");
            return;
        }
        payParams = data;
        SubmitExtraDataUtil.submitOrSaveData(400);
        CKAppEvents.getInstance().payStart(data);
        CKSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                payPlugin.pay(data);
            }
        });
    }

    /** The order under way, or null. */
    public PayParams getPayParams() {
        return payParams;
    }

    /** 1 when a pay plugin is loaded: the Google Play plugin takes subscriptions too. */
    public int supportSubscription() {
        return payPlugin != null ? 1 : 0;
    }

    public ObtainPointListener getObtainPointListener() {
        return obtainPointListener;
    }

    public void setObtainPointListener(ObtainPointListener obtainPointListener) {
        this.obtainPointListener = obtainPointListener;
    }

    public CurrencyListener getCurrencyListener() {
        return currencyListener;
    }

    /** Set before CKSDK.init: the pay plugin asks for the prices once its store is set up. */
    public void setCurrencyListener(CurrencyListener currencyListener) {
        this.currencyListener = currencyListener;
    }

    /** The local prices per product id, plus "code" (the currency), handed to the game on the main thread. */
    public void onCurrencySuccess(final JSONObject json) {
        CKSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (currencyListener != null) {
                    currencyListener.onCurrencySuccess(json);
                }
            }
        });
    }

    /** Told when points bought with a ".rew" product are granted. */
    public interface ObtainPointListener {
        void obtainPoint();
    }

    public interface CurrencyListener {
        void onCurrencySuccess(JSONObject json);
    }
}
