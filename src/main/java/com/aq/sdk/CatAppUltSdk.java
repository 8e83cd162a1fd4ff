/*
 * Payment channel adapter that pays through an external app and then asks for the result. pay
 * either requests a channel order or rebuilds the order data from sdkParam. parseChannelPayInfo
 * then opens the returned ospUrl, preferring the wallet package when it is installed. The paying
 * flag links that launch to the resume callback registered in initSdk, which queries the order two
 * seconds after the user returns, and queryOrderResult then reports success or failure. initSdk
 * must run first, because it stores the activity that every later step uses.
 */
package com.aq.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.aq.sdk.adapter.BaseChannelSdkAdapter;
import com.aq.sdk.base.model.SdkConfig;
import com.aq.sdk.base.pay.model.BaseVerifyInfo;
import com.aq.sdk.base.pay.model.ThirdOrderResponseData;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.gson.GsonFactory;
import com.aq.sdk.internal.AbSdkImpl;
import com.aq.sdk.itfaces.IActivityCallback;
import com.aq.sdk.model.PayInfo;
import com.aq.sdk.utils.InitUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <br>Description: aptoide
 */
public class CatAppUltSdk extends BaseChannelSdkAdapter {
    public static final String SDK_NAME = "aptoide";
    public static final int PAY_WAY_ID = 216;
    private static CatAppUltSdk instance = null;
    private static final String TAG = CatAppUltSdk.class.getSimpleName();
    /**
     * Activity from the latest initSdk call. It is used to start the payment intent, to look up
     * installed packages and to query the order.
     */
    private Activity mContext;

    private CatAppUltSdk() {
        super(SDK_NAME);
    }

    public static CatAppUltSdk getInstance() {
        if (instance == null) {
            instance = new CatAppUltSdk();
        }
        return instance;
    }

    @Override
    public void initSdk(Activity context, SdkConfig sdkConfig) {
        mContext = context;
        InitUtil.initCurrency(context);
        // Success is reported right after the currency setup, with no further step, and then the
        // resume callback is registered.
        AbSdkImpl.getInstance().onInitSuccess();
        setActivityCallback();
    }

    /**
     * Set just before a payment intent launches and cleared on the next resume. Several launches
     * before one resume therefore produce a single query.
     */
    private final AtomicBoolean paying = new AtomicBoolean(false);

    private void setActivityCallback() {
        AbSdkImpl.getInstance().setActivityCallback(
                new IActivityCallback() {
                    @Override
                    public void onResume() {
                        if (paying.get()) {
                            // The flag is cleared before posting, so later resumes inside the 2000
                            // ms delay queue no extra query. The query reads payInfo as it is when
                            // the delay ends.
                            paying.set(false);
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.iT(TAG, "查询订单:");
                                    queryOrder(mContext, payInfo);
                                }
                            }, 2 * 1000);
                        }
                    }

                }
        );
    }

    @Override
    public void pay(PayInfo purchaseInfo) {
        setPayInfo(purchaseInfo);
        LogUtil.iT(TAG, "huaWeiEnvReady sdkOrderId:" + payInfo.getSdkOrderId());
        // A null or empty sdkOrderId means no order exists yet. In that case the pay type 216 is
        // set on both the caller's object and the stored payInfo, and an order is requested from
        // the channel.
        if (TextUtils.isEmpty(payInfo.getSdkOrderId())) {
            //需要创建订单
            purchaseInfo.setPayType(CatAppUltSdk.PAY_WAY_ID);
            payInfo.setPayType(CatAppUltSdk.PAY_WAY_ID);
            getChannelPayInfo(new BaseVerifyInfo(), payInfo);
        } else {
            //不需要创建订单
            String sdkParam = payInfo.getSdkParam();

            Type type = new TypeToken<ThirdOrderResponseData>() {
            }.getType();

            // sdkParam must hold the order JSON, because Gson returns null for null or empty
            // input. The order id from PayInfo then replaces any id carried in that JSON.
            ThirdOrderResponseData result = GsonFactory.getSingletonGson().fromJson(sdkParam, type);
            result.orderId = payInfo.getSdkOrderId();
            parseChannelPayInfo(result);
        }

    }


    @Override
    protected void queryOrderResult(int isSupplementOrder, PayInfo payInfo) {
        // the query tells the game the purchase's result
        if (isSupplementOrder == 1) {
            // For example, isSupplementOrder 1 reports success, while 0 or any other value reports
            // failure with the message order not paid.
            onChannelPaySuccess(payInfo);
        } else {
            onChannelPayFail(payInfo, "order not paid");
        }
    }

    @Override
    protected void parseChannelPayInfo(final ThirdOrderResponseData result) {
        // The flag is set before the try block, so the next resume still triggers a query even if
        // building or starting the intent throws.
        paying.set(true);
        Map<String, String> extraParam = result.extraParam;

        try {
            // If extraParam or ospUrl is missing, the resulting exception is caught below and only
            // printed.
            String ospUrl = extraParam.get("ospUrl");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(ospUrl));
            final String appCoinsPackageName = "com.appcoins.wallet";

            // If wallet installed, set package to wallet
            if (isAppCoinsWalletInstalled(mContext)) {
                intent.setPackage(appCoinsPackageName);
            }

            // Without a package set, the system chooses any app that handles the URL. If none
            // exists, the failure is only printed and the query on resume still runs.
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String APP_COINS_PACKAGE_NAME = "com.appcoins.wallet";

    /**
     * Returns true only when a bare VIEW intent resolves to some activity and the package manager
     * knows the wallet package. A missing package throws NameNotFoundException, which is caught
     * and yields false.
     */
    private static boolean isAppCoinsWalletInstalled(Activity activity) {
        Intent walletIntent = new Intent(Intent.ACTION_VIEW);
        PackageManager pm = activity.getApplicationContext().getPackageManager();
        if (walletIntent.resolveActivity(pm) != null) {
            try {
                pm.getPackageInfo(APP_COINS_PACKAGE_NAME,
                        PackageManager.GET_ACTIVITIES);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
