/*
 * Implements the Google Play channel on the SDK's channel adapter, with IabHelper talking to the
 * store. initSdk creates the helper and starts its asynchronous setup; pay lets PaymentManager
 * choose the way, and the Google branch calls the adapter's pay, whose order response reaches
 * parseChannelPayInfo to launch the purchase. The store's answer returns through the activity
 * callback, is checked by the server, then consumed, and only then reported as a paid order or as
 * obtained points. payInfo and mHelper are shared by all these steps, so a new pay replaces the
 * order the field holds.
 */
package com.aq.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.aq.sdk.adapter.BaseChannelSdkAdapter;
import com.aq.sdk.base.BaseLibManager;
import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.model.ResponseResult;
import com.aq.sdk.base.model.SdkConfig;
import com.aq.sdk.base.pay.model.ThirdOrderResponseData;
import com.aq.sdk.base.thread.task.BaseTask;
import com.aq.sdk.base.utils.CommonUtils;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.ResUtil;
import com.aq.sdk.internal.AbSdkImpl;
import com.aq.sdk.itfaces.IActivityCallback;
import com.aq.sdk.model.PayInfo;
import com.aq.sdk.payment.PaymentManager;
import com.aq.sdk.payment.callback.PaymentCallback;
import com.aq.sdk.payment.constant.PaymentType;
import com.aq.sdk.payment.model.Payment;
import com.aq.sdk.plug.AppPay;
import com.aq.sdk.utils.InitUtil;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.Purchase;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Google Play pay channel (the channel of the pay plugin channel.GooglePlayPay; com.ck.sdk.GooglePlaySDK
 * plays it for the older SDK). A pay first asks PaymentManager for the way; Google Play: SDK order →
 * the store, with the order id as payload → the server checks the purchase → consume → success, or
 * the points of a ".rew" product. Other ways end in checkOrder.
 */
public class GooglePlaySdk extends BaseChannelSdkAdapter {
    public static final String SDK_NAME = "google";
    private static final String TAG = "GooglePlaySdk";
    /**
     * Request code of the purchase flow; the helper's handleActivityResult uses it to recognise
     * the store's answer.
     */
    private static final int RC_REQUEST = 10001;
    /**
     * Appended to the configured server URL to form the verify endpoint.
     */
    private static final String VERIFY = "/sdk/pay/v1/verify/google";
    private static GooglePlaySdk instance;

    private Activity mActivity;
    private IabHelper mHelper;
    /**
     * False until the current helper's setup reports success and reset by every initSdk, so a pay
     * started before setup ends fails as not ready.
     */
    private boolean iapOk;
    /**
     * Registered with AbSdkImpl in initSdk; the null check covers any call made while no helper
     * exists.
     */
    private final IActivityCallback activityCallback = new IActivityCallback() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (mHelper != null) {
                mHelper.handleActivityResult(requestCode, resultCode, data);
            }
        }
    };

    private GooglePlaySdk() {
        super(SDK_NAME);
    }

    public static GooglePlaySdk getInstance() {
        if (instance == null) {
            instance = new GooglePlaySdk();
        }
        return instance;
    }

    @Override
    public void initSdk(Activity context, SdkConfig sdkConfig) {
        // A repeated init disposes of the previous helper once its pending work ends, so only the
        // new helper's setup and listeners stay live.
        mActivity = context;
        iapOk = false;
        if (mHelper != null) {
            mHelper.disposeWhenFinished();
        }
        // The channel config must supply publicKey; IabHelper checks purchase signatures against
        // it.
        mHelper = new IabHelper(context, sdkConfig.getString("publicKey"));
        mHelper.enableDebugLogging(AbSdkImpl.getInstance().isTest());
        // Setup runs asynchronously and initSdk reports init success below without waiting for it,
        // so init success does not mean billing is ready; iapOk tracks that.
        mHelper.startSetup(result -> {
            iapOk = result.isSuccess();
            LogUtil.iT(TAG, "google pay setup:" + result);
        });
        AbSdkImpl.getInstance().setActivityCallback(activityCallback);
        InitUtil.initCurrency(context);
        AbSdkImpl.getInstance().onInitSuccess();
    }

    @Override
    public void pay(final PayInfo payInfo) {
        // parseChannelPayInfo and checkOrder read the payInfo field rather than a parameter, so
        // the order is stored before the way is chosen.
        setPayInfo(payInfo);
        PaymentManager.getInstance().invokePayments(mActivity, payInfo, new PaymentCallback() {
            @Override
            public void cancelPay() {
                onChannelPayFail(payInfo, "cancel");
            }

            @Override
            public void googlePay() {
                if (!iapOk) {
                    onChannelPayFail(payInfo, "google pay is not ready");
                    return;
                }
                payInfo.setPayType(PaymentType.CHANNEL.getPayWayId());
                // The qualified super reaches the adapter's pay, not this override, which would
                // open the payment choice again.
                GooglePlaySdk.super.pay(payInfo);
            }

            @Override
            public void otherPay(Payment payment) {
                LogUtil.iT(TAG, "otherPay:" + payment.getPaymentInfo());
            }
        });
    }

    @Override
    protected void parseChannelPayInfo(ThirdOrderResponseData orderInfo) {
        // Copied to a local so the store's answer is matched to the order that launched it, even
        // if a later pay replaces the field.
        final PayInfo info = payInfo;
        try {
            // The CP product id is the store SKU, and the SDK order id goes in as developer
            // payload so verify can send it back as orderId. The helper runs one asynchronous
            // operation at a time; a purchase or consume still running makes this throw, and the
            // pay fails.
            mHelper.launchPurchaseFlow(mActivity, info.getCpProductId(), RC_REQUEST, (result, purchase) -> {
                if (result.isFailure()) {
                    onChannelPayFail(info, result.getMessage());
                } else {
                    verify(purchase, info);
                }
            }, orderInfo.orderId);
        } catch (IabHelper.IabAsyncInProgressException e) {
            onChannelPayFail(info, e.getMessage());
        }
    }

    /**
     * The server checks the purchase against its order before anything is granted.
     */
    private void verify(final Purchase purchase, final PayInfo info) {
        // LinkedHashMap keeps the four fields in insertion order for the request.
        Map<String, String> data = new LinkedHashMap<>();
        data.put("orderId", purchase.getDeveloperPayload());
        data.put("productId", purchase.getSku());
        data.put("purchaseData", purchase.getOriginalJson());
        data.put("signature", purchase.getSignature());
        BaseTask task = new BaseTask();
        task.mContext = mActivity;
        task.setListener(new ITaskListener<Object>() {
            @Override
            public void onSuccess(ResponseResult<Object> result) {
                // Only a successful server answer leads to consume; a rejected purchase fails with
                // the server's code and tips, a transport failure with the throwable's text.
                if (result.success()) {
                    consume(purchase, info);
                } else {
                    onChannelPayFail(info, CommonUtils.formatTips(result.code, result.tips));
                }
            }

            @Override
            public void onFailed(Throwable t) {
                onChannelPayFail(info, String.valueOf(t));
            }
        });
        task.execute(BaseLibManager.getInstance().getSdkConfig().getServerUrl() + VERIFY, data);
    }

    private void consume(Purchase purchase, final PayInfo info) {
        try {
            // Consuming lets the same product be bought again. A SKU containing ".rew", e.g.
            // "pack.rew.50", is reported as obtained points and gets no pay success; any other SKU
            // is reported as a paid order.
            mHelper.consumeAsync(purchase, (p, result) -> {
                if (result.isFailure()) {
                    onChannelPayFail(info, result.getMessage());
                } else if (p.getSku().contains(".rew")) {
                    // 积分兑换完成
                    AppPay.getInstance().onObtainPoint();
                } else {
                    onChannelPaySuccess(info);
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            onChannelPayFail(info, e.getMessage());
        }
    }

    /**
     * After a web payment: asks the server whether the current order is paid.
     */
    public void checkOrder() {
        // Without a current order or its SDK order id there is nothing to query, and no result is
        // reported.
        if (payInfo == null || TextUtils.isEmpty(payInfo.getSdkOrderId())) {
            LogUtil.iT(TAG, "checkOrder: no order");
            return;
        }
        queryOrder(mActivity, payInfo);
    }

    @Override
    protected void queryOrderResult(int isSupplementOrder, PayInfo payInfo) {
        // Only 1 counts as paid; any other value fails the pay with "order not paid".
        if (isSupplementOrder == 1) {
            onChannelPaySuccess(payInfo);
        } else {
            onChannelPayFail(payInfo, "order not paid");
        }
    }

    /**
     * The game's page in the Play Store (the browser when there is no store app).
     */
    public void showPlayStoreScoreUi(Activity activity) {
        String pkg = activity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        if (CommonUtils.checkApkExist(activity, "com.android.vending")) {
            intent.setPackage("com.android.vending");
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    /**
     * The SDK's own rating prompt: "rate" leads to the store page.
     */
    public void showCustomizeScoreUi(final Activity activity) {
        // Strings come from resources by name; the cancel button has no listener and only
        // dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(ResUtil.getStringValue(activity, "pay_score_content"))
                .setPositiveButton(ResUtil.getStringValue(activity, "pay_score_confirm"),
                        (dialog, which) -> showPlayStoreScoreUi(activity))
                .setNegativeButton(ResUtil.getStringValue(activity, "pay_score_cancel"), null)
                .show();
    }
}
