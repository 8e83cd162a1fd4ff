/*
 * Lazily created singleton that forwards app analytics events such as login, registration, payment
 * and role creation to an IAppEvents plugin. init must be called first: it loads the plugin from
 * PluginFactory and runs the plugin's init on the main thread. Every forwarding method returns
 * with only a log line while the plugin is null. getSubInfo separately polls the server for
 * subscription orders and reports a payment success through this same singleton whenever an order
 * id changes.
 */
package com.ck.sdk.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.ck.sdk.CKSDK;
import com.ck.sdk.PayParams;
import com.ck.sdk.PluginFactory;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.interfaces.IAppEvents;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.HttpAsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CKAppEvents {

    private static final String TAG = "CKAppEvents";

    private static CKAppEvents instance;
    private IAppEvents appEventsPlugin;

    private CKAppEvents() {
    }

    /**
     * Creates the instance on the first call, and later calls return that same object.
     */
    public static CKAppEvents getInstance() {
        if (instance == null) {
            instance = new CKAppEvents();
        }
        return instance;
    }

    /**
     * 事件初始化
     */
    public void init() {
        // If the factory yields null, the plugin stays null and every later event call becomes a
        // no-op.
        appEventsPlugin = (IAppEvents) PluginFactory.getInstance().
                initPlugin(7);
        if (isNullPlugin()) {
            return;
        }
        // Only the plugin's init is posted to the main thread. The event methods below call the
        // plugin on whatever thread invokes them.
        CKSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                appEventsPlugin.init();
            }
        });
    }

    /**
     * 登录事件
     */
    public void login(String method) {
        if (isNullPlugin()) {
            return;
        }
        appEventsPlugin.login(method);
    }

    /**
     * 注册事件
     */
    public void register(String method) {
        if (isNullPlugin()) {
            return;
        }
        appEventsPlugin.register(method);
    }

    /**
     * 发起支付
     *
     * @param data
     */
    public void payStart(PayParams data) {
        if (isNullPlugin()) {
            return;
        }
        appEventsPlugin.payStart(data);
    }

    /**
     * 支付失败
     *
     * @param data
     */
    public void payFail(PayParams data) {
        if (isNullPlugin()) {
            return;
        }
        appEventsPlugin.payFail(data);
    }

    /**
     * 支付成功
     *
     * @param data
     */
    public void paySucess(PayParams data) {
        if (isNullPlugin()) {
            return;
        }
        appEventsPlugin.paySucess(data);
    }

    /**
     * 自定义事件
     */
    public void setEvent(String eventName) {
        if (isNullPlugin()) {
            return;
        }
        appEventsPlugin.setEvent(eventName);
    }

    /**
     * 自定义事件
     *
     * @param userExtraData
     */
    public void setEvent(UserExtraData userExtraData) {
        if (isNullPlugin()) {
            return;
        }
        appEventsPlugin.setEvent(userExtraData);
    }

    /**
     * 角色创建
     *
     * @param extraData
     */
    public void createRole(UserExtraData extraData) {
        if (isNullPlugin()) {
            return;
        }
        appEventsPlugin.createRole(extraData);
    }

    /**
     * 完成教程
     *
     * @param extraData
     */
    public void tutorialCompleted(UserExtraData extraData) {
        if (isNullPlugin()) {
            return;
        }
        appEventsPlugin.tutorialCompleted(extraData);
    }

    public void toOLStore() {
        if (isNullPlugin()) {
            return;
        }
        appEventsPlugin.toOLStore();
    }


    /**
     * Shared guard for every forwarding method. It logs instead of throwing, so callers need no
     * null checks of their own.
     */
    private boolean isNullPlugin() {
        if (appEventsPlugin == null) {
            LogUtil.iT(TAG, "CKAppEventsPlugin is null");
            return true;
        }
        return false;
    }

    /**
     * 查询订阅订单，发现新订单时上报支付成功
     *
     * @param context
     */
    public void   getSubInfo(final Context context) {
        LogUtil.iT(TAG, "getSubInfo");

        RequestBean requestBean = new RequestBean();
        // The path segment after the host is the DomainSuffix SDK parameter, or "ck" when that
        // parameter is absent.
        String BASE_URL = CKSDK.getInstance().getOLHost() + "/" + (CKSDK.getInstance().getSDKParams().getString("DomainSuffix") == null ? "ck" : CKSDK.getInstance().getSDKParams().getString("DomainSuffix"));
        requestBean.setApiUrl(BASE_URL + "/online/init/subOrder");
        requestBean.addParam("userId", CKUser.getUserId());
        LogUtil.iT(TAG, "url：" + BASE_URL + "/online/init/subOrder");
        new HttpAsyncTask<JSONObject>(context) {
            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                // A null result is ignored, so a failed request reports nothing and leaves the
                // stored order ids unchanged.
                if (result == null) {
                    return;
                }
                LogUtil.iT(TAG, "result：" + result);
                // A missing resultCode defaults to -1, so only an explicit 0 processes the data
                // array.
                int code = result.optInt("resultCode", -1);
                if (code == 0) {
                    JSONArray jsonArray = null;
                    try {
                        // A missing productId or orderId in any item throws a JSONException, which
                        // is caught after the loop, so the remaining items are skipped on that
                        // poll.
                        jsonArray = result.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String productId = object.getString("productId");
                            String orderId = object.getString("orderId");
                            int price = object.optInt("price");
                            String userId = object.optString("userId");

                            // mContext is inherited from HttpAsyncTask. The key pairs the user
                            // with the product and holds the last order id seen for that
                            // subscription.
                            String spOrderId = SPUtil.getString(mContext, userId + "_" + productId, "");
                            LogUtil.iT(TAG, "spOrderId："+spOrderId);
                            // The first sighting of a subscription only records its order id,
                            // without reporting a payment.
                            if (TextUtils.isEmpty(spOrderId)) {
                                SPUtil.setString(mContext, userId + "_" + productId, orderId);
                                LogUtil.iT(TAG, "SPUtil.setString:" + SPUtil.getString(mContext, userId + "_" + productId, orderId));
                            }else {
                                // A changed id is treated as a new order: the new id is stored and
                                // a success is reported with the item's price in CNY. For example,
                                // stored "A" then polled "B" reports once and stores "B", while
                                // polling "A" again reports nothing.
                                if (!spOrderId.equals(orderId)) {
                                    LogUtil.iT(TAG, "subs 新订单："+spOrderId);
                                    SPUtil.setString(mContext, userId + "_" + productId, orderId);
                                    PayParams data = new PayParams();
                                    data.setPrice(price);
                                    data.setCurrency("CNY");
                                    CKAppEvents.getInstance().paySucess(data);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute(requestBean);
    }
}
