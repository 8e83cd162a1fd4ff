/*
 * Connects the SDK's payment flow to Google Play in-app billing. initSDK stores the activity,
 * reads config and starts IabHelper setup; once setup succeeds it registers a purchases-updated
 * receiver and an enter-game listener. pay asks the server for an order, and parseOrderInfo
 * launches the one-time or subscription flow with "orderId;callBackUrl" as the payload. Finished
 * and outstanding purchases go through sendPurchaseDataToServer to a background PayRunnable; when
 * the server accepts, one-time items are consumed, and each consume or subscription success
 * queries the inventory again, so unconsumed purchases are drained one per round. The callbacks
 * share mParam, iap_is_ok, entergame and the static mHelper.
 */
package com.ck.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ck.sdk.adapter.CKSDKAdapter;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.interfaces.ThirdPay;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.HttpPostUtil;
import com.ck.sdk.utils.net.RequestParamUtil;
import com.example.android.trivialdrivesample.util.IabBroadcastReceiver;
import com.example.android.trivialdrivesample.util.IabException;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared adapter instance, created lazily by getInstance, holds all billing state for the app.
 */
public class GooglePlaySDK extends CKSDKAdapter {


    static final String GGPAY_SUBINTO = "Google_pay_sub_info";
    private final static String PaySDKName = "googleplay";
    static final String currencyNameKey = "currencyName";
    /**
     * Built once when the class loads, from the CKSDK host plus DomainSuffix, or "ck" when that
     * param is null; host H with no suffix gives "H/ck", and callBackCurrency appends
     * "/online/app/init" to it.
     */
    public static final String BASE_URL = CKSDK.getInstance().getOLHost() + "/"
            + (CKSDK.getInstance().getSDKParams().getString("DomainSuffix") == null ? "ck" : CKSDK.getInstance().getSDKParams().getString("DomainSuffix").toString());
    /**
     * Passed to both launch flows so that handleActivityResult can recognise the purchase result
     * forwarded from onActivityResult.
     */
    static final int RC_REQUEST = 10001; // 购买流程请求码
    // The helper object
    public static IabHelper mHelper;
    private Activity mActivity;
    static final String TAG = GooglePlaySDK.class.getSimpleName();

    // 储存返回的pin额支付渠道
    JSONArray array;
    /**
     * When this config value is 1, currency and prices are fetched as soon as billing setup
     * succeeds.
     */
    private int openCurrencyListener;
    /**
     * 支付回调地址版本号
     */
    private String PayCallBackVersion = "1.3.0";
    /**
     * Kept at this default unless the config supplies GetOrderVersion.
     */
    private String GetOrderVersion = "1.1.0";
    /**
     * Counts failed init requests in callBackCurrency so that they are retried at most once.
     */
    private int time = 0;
    /**
     * The order currently being paid; set by pay and cleared after a subscription success is
     * reported.
     */
    private PayParams mParam;
    /**
     * Set by the enter-game listener; point purchases need it to build their request, and
     * broadcasts only trigger a query once it exists.
     */
    private UserExtraData extraData;
    /**
     * googlePlay返回的支付结果回调，将结果返回服务器
     */
    String notifyUrl;
    /**
     * Purchases whose SKU contains ".rew" are reported here instead of notifyUrl.
     */
    String notifyUrlPoint = CKSDK.getInstance().getOLHost() + "/netpay/gp/callback/def";
    private String base64EncodedPublicKey = "";
    /**
     * Becomes true only in a successful setup callback; pay, queryInventoryAsync and onDestroy all
     * depend on it.
     */
    private boolean iap_is_ok = false;
    /**
     * Position of the next subscription to report. It only grows, so each inventory result sends
     * at most one subscription.
     */
    private int subIndex = 0;
    /**
     * Ensures only the first enterGame triggers a query; onDestroy resets it.
     */
    private boolean entergame;
    /**
     * gp消耗结果，实现 OnConsumeFinishedListener 接口。 监听消耗调用结果并发放道具
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // On success, ".rew" SKUs report a point exchange and other SKUs a payment (only if mParam
        // is still set), then the inventory is queried again so the next unconsumed purchase is
        // processed; a failed consume reports a payment failure.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            LogUtil.iT(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
            //判断消耗是否成功
            if (result.isSuccess()) {
                LogUtil.iT(TAG, "成功消耗,可以发道具啦");
                if (purchase.getSku().contains(".rew")) {
                    //节分 兑换完成
                    onPointSuc();
                } else {
                    //支付成功
                    if (mParam != null)
                        onPaySuccess(mParam);
                }
                //继续查询未消耗商品
                queryInventoryAsync(false);
            } else {
                onPayFail("消耗失败");
            }
        }
    };
    BroadcastReceiver myBroadcastReceiver;


    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {


        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // Failures stop here; successes reach the server, subscriptions after their orderId is
            // saved.
            LogUtil.iT(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            if (result.isFailure()) {
                // A failure with response code -1030 also shows a localized tip, provided the
                // activity exists.
                if (result.getResponse() == -1030 && mActivity != null) {
                    Toast.makeText(mActivity, UniR.getStringId(mActivity, "google_service_err_tip"), Toast.LENGTH_SHORT).show();
                }
                onPayFail("pay fail result.isFailure()");
                return;
            } else if (ITEM_TYPE_SUBS.equals(purchase.getItemType())) {
                // Stores the current orderId under the key userId + "_" + productId, e.g. "u1_p9",
                // so a subscription can be matched to its order later.
                SPUtil.setString(mActivity, CKUser.getUserId() + "_" + mParam.getProductId(), orderId);
            }
            sendPurchaseDataToServer(purchase);
        }
    };

    /**
     * 未消耗商品查询后的回调监听 QueryInventoryFinishedListener
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            //IabResult 是信息类，包括是否查询成功,code,message
            if (result.isFailure()) {
                LogUtil.iT(TAG, "Failed to query inventory: " + result.getMessage());
                return;
            }
            LogUtil.iT(TAG, "Query inventory finished. inventory.getAllPurchases() " + inventory.getAllPurchases());
            LogUtil.iT(TAG, "Query inventory was successful");
            if (inventory.getAllPurchases() != null) {
                if (inventory.getAllPurchases().size() > 0) {
                    for (int i = 0; i < inventory.getAllPurchases().size(); i++) {
                        Purchase purchase = inventory.getAllPurchases().get(i);
                        LogUtil.iT(TAG, "ITEM_TYPE_INAPP purchase:" + purchase);
                        //将未消耗的一次性商品订单发送到服务器
                        if (ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
                            sendPurchaseDataToServer(purchase);
                            return;
                        }
                    }
                    // Reached only when no one-time purchase was found, so the purchase at this
                    // index is a subscription.
                    if (subIndex < inventory.getAllPurchases().size()) {
                        Purchase purchase = inventory.getAllPurchases().get(subIndex);
                        LogUtil.iT(TAG, "ITEM_TYPE_SUBS purchase:" + purchase);
                        //将订阅订单逐个发送到服务器
                        subIndex++;
                        sendPurchaseDataToServer(purchase);
                    }

                }
            }
        }
    };
    private static GooglePlaySDK instance;
    private String orderId;

    private GooglePlaySDK() {
    }

    /**
     * Not synchronized; the first call creates the instance and later calls return it.
     */
    public static GooglePlaySDK getInstance() {
        if (instance == null) {
            instance = new GooglePlaySDK();
        }
        return instance;
    }

    private void parseSDKParams(SDKParams params) {
        // Reads the public key, the currency flag and both version strings; notifyUrl depends on
        // PayCallBackVersion, so it is built last.
        base64EncodedPublicKey = params.getString("publicKey");
        openCurrencyListener = params.getInt("openCurrencyListener");
        PayCallBackVersion = params.getString("PayCallBackVersion");
        String configGetOrderVersion = params.getString("GetOrderVersion");
        GetOrderVersion = configGetOrderVersion == null ? GetOrderVersion : configGetOrderVersion;
        // With version "1.3.0" this gives host + "/netpay/callback/googleplay/1.3.0/".
        notifyUrl = CKSDK.getInstance().getOLHost() + "/netpay/callback/googleplay/" + PayCallBackVersion + "/";
    }

    public void initSDK(Activity context, SDKParams params) {
        // mActivity must be set before initChannelSDK, which passes it to IabHelper and registers
        // the receiver on it.
        mActivity = context;
        this.parseSDKParams(params);
        // Registers the activity callback before setup so that purchase results reach
        // handleActivityResult.
        setActivityCallback();
        initChannelSDK(context);

    }

    /**
     * 3.initChannelSDK 初始化com.ck.sdk，start初始化google支付
     */
    private void initChannelSDK(final Activity context) {
        mHelper = new IabHelper(mActivity, base64EncodedPublicKey);
        mHelper.enableDebugLogging(true);
        LogUtil.iT(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    LogUtil.iT(TAG, "初始化google支付失败" + result);
                    return;
                }
                // onDestroy may have cleared the helper while setup was still pending.
                if (mHelper == null) return;
                iap_is_ok = true;
                LogUtil.iT(TAG, "初始化google支付成功");

                //注册广播接收者
                myBroadcastReceiver = new IabBroadcastReceiver(new IabBroadcastReceiver.IabBroadcastListener() {
                    @Override
                    public void receivedBroadcast() {
                        LogUtil.iT(TAG, "receivedBroadcast");

                        // Purchase broadcasts start a query only after the player has entered the
                        // game and extraData is set.
                        if (entergame) {
                            if (extraData != null) {
                                queryInventoryAsync(false);
                            }
                        }
                    }
                });
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                mActivity.registerReceiver(myBroadcastReceiver, broadcastFilter);

                // Prefetches prices only when configured; callBackCurrency itself also returns
                // early if no currency listener is set.
                if (openCurrencyListener == 1) {//提前加载归属货币
                    callBackCurrency(context);
                }

                CKUser.getInstance().setEnterGameListener(new CKUser.EnterGameListener() {
                    @Override
                    public void enterGame(UserExtraData data) {
                        // When setup has not succeeded, entering the game is only logged and no
                        // query runs.
                        if (iap_is_ok) {
                            extraData = data;
                            if (!entergame) {
                                entergame = true;
                                queryInventoryAsync(true);//进入游戏之 查询一次商品未消耗
                            } else {
                                LogUtil.iT(TAG, "非第一次进有游戏");
                            }
                        } else {
                            LogUtil.iT(TAG, "进入游戏，gp初始化失败");
                        }
                    }
                });
            }
        });
        // Reported right after startSetup, without waiting for the setup callback, so init
        // succeeds even if billing setup later fails.
        CKSDK.getInstance().onInitResult(new InitResult());
    }


    /**
     * 节分兑换完成回调
     */
    private void onPointSuc() {
        LogUtil.iT(TAG, "节分兑换完成 onPointSuc");
        if (CKPay.getInstance().getObtainPointListener() != null) {
            CKPay.getInstance().getObtainPointListener().obtainPoint();
        }
    }

    /**
     * 獲取貨幣歸屬
     */
    protected void callBackCurrency(final Context context) {
        if (CKPay.getInstance().getCurrencyListener() == null) {
            LogUtil.iT(TAG, "CurrencyListener is null ,please setCurrencyListener");
            return;
        }
        RequestBean requestBean = new RequestBean();
        requestBean.addParam("idfa", CKSDK.getInstance().getAID());
        // The same payType that pay() sends when requesting an order.
        requestBean.addParam("payType", Constants.PAYTYPE_CHANNEL);// 作用于获取不同游戏包下的不同支付渠道
        requestBean.addParam("isPayCode", 1);
        requestBean.setApiUrl(BASE_URL + "/online/app/init");
        LogUtil.iT(TAG, "开始获取初始化参数，url=" + requestBean.getApiUrl());
        new Thread() {
            public void run() {
                JSONObject result = HttpPostUtil.doHttpPostReturnJsonObject(context, requestBean);
                // Success requires a "result" object whose code is 0; anything else goes to the
                // retry branch.
                if (result != null && result.optJSONObject("result") != null && result.optJSONObject("result").optInt("code", -1) == 0) {
                    time = 0;//将失败次数制为0
                    array = result.optJSONArray("payCode");
                    List<String> payCodeList = new ArrayList<String>();
                    List<String> payCodeSubsList = new ArrayList<String>();
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            // Entries with isSub 1 are queried as subscriptions; all others,
                            // including entries without the field, as one-time products.
                            int isSub = array.optJSONObject(i).optInt("isSub", 0);
                            if (isSub == 1) {
                                payCodeSubsList.add(array.optJSONObject(i).optString("payCode"));
                            } else {
                                payCodeList.add(array.optJSONObject(i).optString("payCode"));
                            }
                        }
                    } else {
                        LogUtil.iT(TAG, "解析payCode 异常");
                        return;
                    }

                    //请求商店是否正常运行
                    try {
                        // The blocking query with details runs on this worker thread, not on the
                        // main thread.
                        Inventory inventory = mHelper.queryInventory(true, payCodeList, payCodeSubsList);
                        if (inventory != null) {
                            Map<String, SkuDetails> map = inventory.getmSkuMap();
                            if (map.size() <= 0) {
                                LogUtil.iT(TAG, "SkuDetails map 对象为空 ");
                                return;
                            }

                            JSONObject responeJson = new JSONObject();
                            String code = null;
                            for (int i = 0; i < array.length(); i++) {
                                String payCode = array.optJSONObject(i).optString("payCode");
                                String produceId = array.optJSONObject(i).optString("productid");
                                if (map.get(payCode) != null) {
                                    // Prices arrive in micros: 1990000 becomes 1.99 and is
                                    // formatted as "1.99"; the English locale keeps a dot as the
                                    // decimal mark.
                                    double price = map.get(payCode).getPriceAmountMicros() / 1000000.0;
                                    String priceStr = String.format(Locale.ENGLISH, "%.2f", price);
                                    if (!TextUtils.isEmpty(priceStr)) {
                                        responeJson.put(produceId, String.format(Locale.ENGLISH, "%.2f", price));
                                        // When several SKUs match, the currency code of the last
                                        // one wins.
                                        code = map.get(payCode).getPriceCurrencyCode();
                                    } else {
                                        LogUtil.iT(TAG, "本地化金额获取失败produceId=" + produceId);
                                    }
                                }

                            }

                            LogUtil.iT(TAG, "货币单位 code==" + code);
                            // Completeness check: one priced key per payCode entry. Two entries
                            // with the same productid share one key, so in that case the check
                            // fails and nothing is reported.
                            if (code != null && responeJson.names() != null && responeJson.names().length() == array.length()) {
                                CurrencyHashMap currencyHashMap = new CurrencyHashMap();
                                // A CurrencyHashMap entry for the code replaces it; otherwise the
                                // raw currency code is sent.
                                String value = currencyHashMap.get(code);
                                if (value != null) {
                                    responeJson.put("code", value);
                                } else {
                                    responeJson.put("code", code);
                                }
                                LogUtil.iT(TAG, "货币单位查询响应to cp：" + responeJson.toString());
                                CKPay.getInstance().onCurrencySuccess(responeJson);
                            } else {
                                LogUtil.iT(TAG, "货币单位查询  不完整：responeJson = " + responeJson.toString());
                                LogUtil.iT(TAG, "array.length()= " + array.length());
                                if (responeJson.names() != null) {
                                    LogUtil.iT(TAG, "responeJson.names().length()=" + responeJson.names().length());
                                }
                            }
                        } else {
                            LogUtil.iT(TAG, "Inventory 为空");
                        }
                    } catch (IabException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtil.iT(TAG, "获取初始化参数失败");
                    // Retries once: time goes from 0 to 1 and the request is repeated; a second
                    // failure resets it to 0 and stops.
                    if (time < 1) {
                        time++;
                        callBackCurrency(context);
                    } else {
                        time = 0;
                    }
                }
            }
        }.start();
    }

    /**
     * 方法描述: 查询google_play上该用户未消耗的结果
     * @param isFirstEnter 是否第一次进游戏 true 是  false 不是
     */
    private void queryInventoryAsync(boolean isFirstEnter) {
        LogUtil.iT(TAG, "查询未消耗 mHelper.queryInventoryAsync 方法");
        try {
            //查询一次所有商品
            if (iap_is_ok && mHelper!= null) {
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        } catch (IabHelper.IabAsyncInProgressException e) {
            LogUtil.iT(TAG, "Error querying inventory. Another async operation in progress.");
        }
    }

    /**
     * 4.支付
     */
    public void pay(PayParams data) {
        LogUtil.iT(TAG, "id=" + data.getProductId() + ";price=" + data.getPrice() + ",currency:" + data.getCurrency());
        this.mParam = data;

        if (!iap_is_ok || mActivity == null || mHelper== null) {
            LogUtil.iT(TAG, "初始化失败");
            onPayFail("初始化失败");
            return;
        }
        if (TextUtils.isEmpty(PayCallBackVersion)) {
            LogUtil.iT(TAG, "请配置PayCallBackVersion  ");
            onPayFail("初始化失败请配置PayCallBackVersion ");
            return;
        }
        // The request carries SDK name, order version, pay type and the current params; notifyUrl
        // is added below.
        RequestBean requestBean = RequestParamUtil.getPayRequesBeanBySdkName(PaySDKName, GetOrderVersion, Constants.PAYTYPE_CHANNEL, mParam);
        //设置CP 支付回调地址
        String notifyUrl = CKSDK.getInstance().getOLHost() + "/netpay/callback/googleplay/" + PayCallBackVersion + "/";
        requestBean.addParam("notifyUrl", notifyUrl);
        Object userId = requestBean.getParam("userId");
        // A missing userId or the value "un" means the account was not read, so the order is
        // refused with a tip.
        if (userId == null || "un".equals((String) userId)) {
            LogUtil.iT(TAG, "账号异常，请重新下单或者重启后再下单code100");
            Toast.makeText(mActivity, UniR.getStringId(mActivity, "userid_empty_tip"), Toast.LENGTH_LONG).show();
            onPayFail("账号读取失败");
            return;
        }
        GetOrderHttpAsyncTask orderHttpAsyncTask = new GetOrderHttpAsyncTask(mActivity, requestBean);
        orderHttpAsyncTask.execute(requestBean);
    }

    /**
     * 5.解析服务器返回的订单参数
     *
     * @param requestBean
     * @param result
     */
    @Override
    public void parseOrderInfo(RequestBean requestBean, HashMap<String, String> result) {
        // 保存返回的订单号，回调自己服务器，进行验证
        String payCode = result.get("payCode");
        orderId = result.get("orderId");
        String callBackUrl = result.get("callBackUrl");
        String sub = result.get("sub");
        if (mParam != null) mParam.setOrderID(orderId);
        if (TextUtils.isEmpty(payCode)) {
            LogUtil.iT(TAG, "服务端返回payCode 为空，请检查计费点是否配置");
            onPayFail("payCode is null");
        } else {
            payGoogleBilling(payCode, sub, orderId + ";" + callBackUrl);
        }
    }


    @Override
    protected void getOrderFail(RequestBean requestBean, int resultcode, String errormsg, Context context, ThirdPay.Callback thirdPayCallback) {
        String tipContent = null;
        switch (resultcode) {
            case 3020:
            case 3021:
                //弹出年龄确认对话框
                new AgeDialog(mActivity,mParam).show();
                break;
            case 3022:
                //课金上限提示：16岁未满
                tipContent = "あなたの課金上限\n" +
                        "16歳未満   月額5000円まで";
            case 3023:
                //课金上限提示：16岁以上20岁未满
                tipContent = tipContent == null ? "あなたの課金上限\n" +
                        "16歳以上20歳未満 月額20000円まで" : tipContent;
                new AgeTipDialog(mActivity, tipContent).show();
                break;
            default:
                super.getOrderFail(requestBean, resultcode, errormsg, context, thirdPayCallback);
                break;
        }
    }

    //9 支付失败回调
    public void onGooglePayFail(String msg) {
        super.onPayFail(mParam, msg);

    }

    private final static String ITEM_TYPE_INAPP = "inapp";
    private final static String ITEM_TYPE_SUBS = "subs";

    /**
     * 6.拉起谷歌支付
     *
     * @param skuId sku
     * @param sub   1 代表订阅
     */
    private void payGoogleBilling(String skuId, String sub, String ExtraData) {
        LogUtil.iT(TAG, "sku" + skuId + ",sub:" + sub);
        try {
            if ("1".equals(sub)) {
                // The result comes back through onActivityResult to handleActivityResult.
                mHelper.launchSubscriptionPurchaseFlow(mActivity, skuId, RC_REQUEST, mPurchaseFinishedListener, ExtraData);
            } else {
                mHelper.launchPurchaseFlow(mActivity, skuId, RC_REQUEST, mPurchaseFinishedListener, ExtraData);
            }
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }

    }

    /**
     * 7.调用gp消耗已验证的商品
     */
    private void consumeAsync(Purchase p) {
        LogUtil.iT(TAG, "开始去调用gp消耗方法consumeAsync");
        try {
            mHelper.consumeAsync(p,mConsumeFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    /**
     * 8.验证订单，通知服务器去验证订单，服务器进行回调
     */
    class PayRunnable implements Runnable {
        HashMap<String, String> mRequestKeyMap;
        //重发计数上限
        int totalSendTime = 3;
        public String mCallBack;
        public Context mContext;
        Purchase mPurchase;
        /**
         * 定时器
         */
        private ScheduledExecutorService schedule = Executors.newScheduledThreadPool(Runtime
                .getRuntime().availableProcessors());
        private long time = 1;
        private JSONObject returnJson = null;

        public PayRunnable(String mCallBack, Context mContext, Purchase mPurchase) {
            this.mCallBack = mCallBack;
            this.mContext = mContext;
            this.mPurchase = mPurchase;
        }

        @Override
        public void run() {
            try {
                LogUtil.iT(TAG, "mCallBack " + mCallBack);
                JSONObject jsonObject = new JSONObject();
                String userId = SPUtil.getString(CKSDK.getInstance().getContext(), "USER_ID", "");

                // The extra "data" block with user, device and role details is added only for
                // ".rew" SKUs, and only when both extraData and a stored USER_ID exist.
                if (mPurchase.getSku().contains(".rew") && extraData != null && !TextUtils.isEmpty(userId)) {
                    JSONObject data = new JSONObject();
                    data.put("ckAppId", CKSDK.getInstance().getCKAppID());
                    data.put("childCkAppId", CKSDK.getInstance().getSubCKAppId());
                    data.put("ckChannelId", CKSDK.getInstance().getCurrChannel());
                    data.put("userId", userId);
                    data.put("deviceId", CKSDK.getInstance().getAID());
                    data.put("roleId", extraData.getRoleID());
                    data.put("serverId", extraData.getServerID());
                    data.put("fromArea", extraData.getFromarea());
                    jsonObject.put("data", data);
                }
                jsonObject.put("validation", mPurchase.getOriginalJson());
                jsonObject.put("sign", mPurchase.getSignature());
                LogUtil.iT(TAG, "jsonObject.toString() == " + jsonObject.toString());
                returnJson = HttpPostUtil.doHttpPostReturnJsonObjects(mContext, mCallBack, jsonObject.toString());
                LogUtil.iT(TAG, "returnJson：" + returnJson);
                if (returnJson != null) {
                    // A missing resultCode throws, and the catch below logs it without retrying.
                    int resultCode = returnJson.getInt("resultCode");
                    if (resultCode == -1) {
                        //请求失败，进行重发
                        resend();
                    } else if (resultCode == 0) {
                        LogUtil.iT(TAG, "通知服务器成功");
                        // Posted to the main looper so that the helper calls and the success
                        // callbacks run on the UI thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // One-time items are consumed first and their success is reported
                                // by the consume listener; subscriptions report success here,
                                // clear mParam so it is reported only once, and query again.
                                if (ITEM_TYPE_INAPP.equals(mPurchase.getItemType())) {
                                    consumeAsync(mPurchase); //只有一次性商品，消耗后才完成，订阅的商品不需要主动消耗
                                } else {
                                    //通知服务器成功后，用户即可收到道具
                                    if (mParam != null) {
                                        onPaySuccess(mParam);
                                        mParam = null;
                                    }
                                    queryInventoryAsync(false);//支付成功后，开始查询下次商品消耗情况
                                }
                            }
                        });

                    }
                } else {
                    //请求失败，进行重发
                    resend();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        /**
         * 定时重发
         */
        private void resend() {
            // Called from run on a failed or empty response; see totalSendTime for the attempt
            // count.
            System.out.println("time=" + time);
            time += 1;
            Log.i("test", "间隔" + time + "秒在请求");
            //未达到上限就进行重试
            if (time < totalSendTime) {
                schedule.schedule(this, time, TimeUnit.SECONDS);
            } else {
                schedule.shutdown();
                schedule = null;
            }
        }
    }

    /**
     * 发送服务器，去验证订单
     *
     * @param p 购买信息
     */
    private void sendPurchaseDataToServer(Purchase p) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        boolean isPoint = p.getSku().contains(".rew");
        if (isPoint) {
            //兑换节分
            Thread pointThread = new Thread(new PayRunnable(notifyUrlPoint, mActivity, p));
            pointThread.start();
        } else {
            //支付商品
            String developerPayload = p.getDeveloperPayload();
            String[] split = developerPayload.split(";");
            LogUtil.iT(TAG, "developerPayload " + developerPayload);
            if (split.length == 2) {
                LogUtil.iT(TAG, "new PayRunnable ");
                Thread payThread = new Thread(new PayRunnable(notifyUrl, mActivity, p));
                payThread.start();
            } else {
                consumeAsync(p);
            }
        }

    }

    /**
     * Forwards activity results to the helper first; results it does not recognise go to the
     * default handling.
     */
    private void setActivityCallback() {
        CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (mHelper == null) return;
                if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }

            @Override
            public void onResume() {
                LogUtil.iT(TAG, "onResume");
            }

            @Override
            public void onPause() {
                LogUtil.iT(TAG, "onPause");
            }

            @Override
            public void onDestroy() {
                // The helper is disposed only after a successful setup; resetting entergame lets
                // the next enterGame query the inventory again.
                if (mHelper != null && iap_is_ok) {
                    try {
                        mHelper.dispose();
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                    mHelper = null;
                    entergame = false;
                }
                // The receiver is unregistered only while the activity is still known; it is then
                // cleared so it is not unregistered twice.
                if (myBroadcastReceiver != null) {
                    if (mActivity != null) {
                        LogUtil.iT(TAG, "unregisterReceiver  myBroadcastReceiver");
                        mActivity.unregisterReceiver(myBroadcastReceiver);
                        myBroadcastReceiver = null;
                    }
                }
            }
        });
    }
}
