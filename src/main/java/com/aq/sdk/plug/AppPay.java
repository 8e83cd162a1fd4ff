/*
 * Sends the game's purchase requests to the pay plugin loaded by PluginFactory, or to a test
 * dialog when AbSdkImpl reports cp debug mode, and passes results back through the stored
 * IPayCallBack. init must run before any purchase can reach a plugin. purchase and
 * purchaseClientOrder check the order type and then call pay. pay drops repeated calls and invalid
 * PayInfo, remembers the PayInfo and switches to the main thread. The singleton also holds the
 * point and currency callbacks that other parts of the SDK trigger.
 */
package com.aq.sdk.plug;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.aq.sdk.base.constants.CommonConstants;
import com.aq.sdk.base.factory.PluginFactory;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.callback.ICurrencyCallBack;
import com.aq.sdk.callback.IObtainPointCallBack;
import com.aq.sdk.callback.IPayCallBack;
import com.aq.sdk.internal.AbSdkImpl;
import com.aq.sdk.itfaces.IPluginPay;
import com.aq.sdk.model.PayInfo;
import com.aq.sdk.model.PayResult;
import com.aq.sdk.model.PurchaseSdkParam;
import com.aq.sdk.testing.TePayDialog;
import com.aq.sdk.utils.AbCommonUtil;
import com.aq.sdk.utils.AbEventUtil;
import com.aq.sdk.utils.DataInfoUtil;

import org.json.JSONObject;

public class AppPay {
    private static final String TAG = "AppPay";
    private static AppPay instance;

    /**
     * Each purchase or purchaseClientOrder call replaces this, so only the latest caller receives
     * onPaySuccessToCp or onPayFailToCp.
     */
    private IPayCallBack mPayCallBack;
    private IObtainPointCallBack obtainPointCallback;
    private ICurrencyCallBack currencyCallback;
    /**
     * The last PayInfo passed to pay or setPayParams, returned by getPayParams.
     */
    private PayInfo payInfo;
    private IPluginPay payPlugin;

    private AppPay() {
    }

    public static AppPay getInstance() {
        if (instance == null) {
            instance = new AppPay();
        }
        return instance;
    }

    public void init(Activity activity) {
        // 2: 支付插件
        payPlugin = (IPluginPay) PluginFactory.getInstance().initPlugin(activity, 2);
        // without a pay plugin no channel reports the init, so it ends here
        if (nullPlugin()) {
            AbSdkImpl.getInstance().onInitSuccess();
        }
    }

    /**
     * 获取默认的sdk参数
     *
     * @param context context
     * @return String
     */
    public String getPurchaseSdkInfo(Context context) {
        // In cp debug mode the parameters are built locally with channel code google and no way
        // id, regardless of which plugin is loaded.
        if (AbSdkImpl.getInstance().isCpDebug()) {
            return PurchaseSdkParam.getPurchaseSdkInfo(context, "google");
        }
        if (nullPlugin()) {
            return null;
        } else {
            return payPlugin.getPurchaseSdkInfo(context);
        }
    }

    public void purchase(final PayInfo payInfo, final IPayCallBack callBack) {
        this.mPayCallBack = callBack;
        // An empty sdk order id is accepted only when sdkParam contains CODE_SDKORDER_SERVER. Any
        // other request with an empty id is dropped without calling the callback.
        if (TextUtils.isEmpty(payInfo.getSdkOrderId())) {
            // 在线单，sdk下单逻辑
            if (payInfo.getSdkParam() != null && payInfo.getSdkParam().contains(CommonConstants.CODE_SDKORDER_SERVER)) {
                // 说明是cp服务器下单，谷歌的日语年龄未确认逻辑
                LogUtil.iT(TAG, "谷歌的日语年龄未确认逻辑");
            } else {
                LogUtil.iT(TAG, "sdk订单号为空，请游戏技术检查");
                return;
            }
        }
        // 离线单，或者谷歌日语年龄未确认
        pay(payInfo);
    }

    public void purchaseClientOrder(final PayInfo payInfo, final IPayCallBack callBack) {
        this.mPayCallBack = callBack;
        // Client orders need a non-empty cpCallbackUrl. A null payInfo or an empty URL is only
        // logged, and the callback is never called.
        if (payInfo != null && !TextUtils.isEmpty(payInfo.getCpCallbackUrl())) {
            pay(payInfo);
        } else {
            LogUtil.iT(TAG, "cpCallbackUrl 参数为空，请cp检查");
        }
    }

    public void pay(final PayInfo payInfo) {

        LogUtil.iT(TAG, "pay 接口被游戏调用id:" + payInfo.getCpProductId()
                + "; price:" + payInfo.getCpPrice() + ",currency:" + payInfo.getCurrency());

        // 频繁
        if (AbCommonUtil.isDoubleCall()) {
            LogUtil.iT(TAG, "isDoubleClick=true");
            return;
        }
        // When purchaseInfoCorrect returns false, pay returns without calling mPayCallBack here.
        if (!DataInfoUtil.purchaseInfoCorrect(payInfo)) {
            return;
        }

        // This branch only chooses the log message; both order types continue into the same
        // payment path.
        if (TextUtils.isEmpty(payInfo.getSdkOrderId()) && TextUtils.isEmpty(payInfo.getSdkParam())) {
            //在线单，走sdk客户端下单逻辑
            LogUtil.iT(TAG, "sdkOrderId且SdkParam为空，走sdk客户端下单逻辑");
        } else {
            LogUtil.iT(TAG, "sdkOrderId或SdkParam不为空，走cp服务端下单逻辑");
        }

        try {
            // On the main thread, the plugin branch reads this field rather than the parameter, so
            // a newer pay call made before the lambda runs would replace the request.
            this.payInfo = payInfo;
            AbSdkImpl.getInstance().runOnMainThread(() -> {
                if (AbSdkImpl.getInstance().isCpDebug()) {
                    final TePayDialog tePayDialog = new TePayDialog(AbSdkImpl.getInstance().getContext(), payInfo);
                    tePayDialog.show();
                } else {
                    if (nullPlugin()) {
                        // When no plugin is loaded, the failure is reported through
                        // AbSdkImpl.onPayFail rather than directly to mPayCallBack.
                        AbSdkImpl.getInstance().onPayFail(this.payInfo, "payPlugin is null");
                    } else {
                        // 400: 开始支付事件
                        AbEventUtil.submitPayEvent(400, this.payInfo, null, null);
                        payPlugin.pay(this.payInfo);
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions caught here are only logged, and the callback is not told.
            LogUtil.iT(TAG, "支付异常：" + e);
        }
    }

    /**
     * sdk通知游戏，支付成功
     */
    public void onPaySuccessToCp(PayResult payResult) {
        if (mPayCallBack != null) {
            mPayCallBack.onPaySuccess(payResult);
        } else {
            LogUtil.iT(TAG, "onPaySuccessToCp 支付回调对象为空，请检查支付接口");
        }
    }

    /**
     * sdk通知游戏，支付失败
     *
     * @param code :错误码
     * @param msg  :失败信息
     */
    public void onPayFailToCp(PayInfo payInfo, String code, String msg) {
        if (mPayCallBack != null) {
            mPayCallBack.onPayFail(code, msg);
        } else {
            LogUtil.iT(TAG, "onPayFailToCp  支付回调对象为空，请检查支付接口");
        }
    }

    /**
     * Logs every time it finds no plugin, so callers do not need to log this themselves.
     */
    private boolean nullPlugin() {
        if (payPlugin == null) {
            LogUtil.iT(TAG, "payPlugin is null ");
            return true;
        }
        return false;
    }

    /**
     * 获取支付相关参数
     *
     * @return PayInfo
     */
    public PayInfo getPayParams() {
        return payInfo;
    }

    /**
     * 保存支付参数
     */
    public void setPayParams(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    /**
     * 通知打点
     */
    public void onObtainPoint() {
        // Does nothing if no point callback has been set.
        if (obtainPointCallback != null) {
            obtainPointCallback.obtainPoint();
        }
    }

    /**
     * 设置打点回调接口
     */
    public void setObtainPointCallBack(IObtainPointCallBack callBack) {
        this.obtainPointCallback = callBack;
    }

    /**
     * 查询货币回调
     */
    public void onCurrencySuccess(JSONObject obj) {
        if (currencyCallback != null) {
            currencyCallback.onCurrencySuccess(obj);
        }
    }

    public ICurrencyCallBack getCurrencyCallback() {
        return currencyCallback;
    }

    /**
     * 设置查询货币回调
     */
    public void setCurrencyCallback(ICurrencyCallBack currencyCallback) {
        this.currencyCallback = currencyCallback;
    }


    /**
     * Returns false when no pay plugin was loaded; otherwise the plugin gives the answer.
     */
    public boolean supportScore() {
        LogUtil.iT(TAG, "supportScore");
        if (nullPlugin()) {
            return false;
        }
        return payPlugin.supportScore();
    }

}
