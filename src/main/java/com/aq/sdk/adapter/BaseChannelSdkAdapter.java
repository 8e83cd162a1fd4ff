/*
 * Base class for channel payment and login adapters. Each result is reported through the AbSdkImpl
 * singleton. pay stores the PayInfo, then either parses order data already carried in it or
 * requests a new order through BaseChannelOrderTask. Both paths let a positive price plus a
 * currency from the order response replace the caller's values before the order reaches the
 * subclass's parseChannelPayInfo. Login checks go through ChannelUserVerifyTask, and order queries
 * go through BaseQueryOrderTask, which forwards to the queryOrderResult hook. The version fields
 * are read when each task is built, so they must be set before pay, loginToSdkServer or
 * getChannelPayInfo is called.
 */
package com.aq.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.aq.sdk.base.model.BaseChannelUserVerifyRequestData;
import com.aq.sdk.base.pay.model.BaseVerifyInfo;
import com.aq.sdk.base.pay.model.ThirdOrderResponseData;
import com.aq.sdk.base.utils.gson.GsonFactory;
import com.aq.sdk.internal.AbSdkImpl;
import com.aq.sdk.itfaces.ChannelVerifySuccessCallBack;
import com.aq.sdk.itfaces.IChannelSdk;
import com.aq.sdk.itfaces.IOrderFailCallBack;
import com.aq.sdk.model.PayInfo;
import com.aq.sdk.plug.AppPay;
import com.aq.sdk.task.BaseChannelOrderTask;
import com.aq.sdk.task.BaseQueryOrderTask;
import com.aq.sdk.task.ChannelUserVerifyTask;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public abstract class BaseChannelSdkAdapter implements IChannelSdk {

    private static String TAG = "BaseChannelSdkAdapter";

    /**
     * Passed unchanged to the user-verify and order tasks.
     */
    protected String channelCode;

    /**
     * Set by pay or setPayInfo and used by the no-argument getChannelPayInfo. Both order paths may
     * overwrite its price and currency with the response values.
     */
    protected PayInfo payInfo;

    /**
     * 用户校验版本号
     */
    protected int userVerifyVersion = 1;

    /**
     * 支付接口版本号
     */
    protected int payVersion = 1;

    public BaseChannelSdkAdapter(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setUserVerifyVersion(int userVerifyVersion) {
        this.userVerifyVersion = userVerifyVersion;
    }

    public void setPayVersion(int payVersion) {
        this.payVersion = payVersion;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    @Override
    public void pay(PayInfo payInfo) {
        this.payInfo = payInfo;
        // A non-empty SDK order id means the order already exists, so the JSON in getSdkParam is
        // parsed locally and no network order is made.
        if (!TextUtils.isEmpty(payInfo.getSdkOrderId())) {
            //已有sdk订单号，直接解析下单参数
            String strThirdOrderInfo = this.payInfo.getSdkParam();
            Type type = new TypeToken<ThirdOrderResponseData>() {
            }.getType();
            ThirdOrderResponseData verifyInfo = GsonFactory.getSingletonGson().fromJson(strThirdOrderInfo, type);
            // The parsed data takes its order id from PayInfo, not from the JSON.
            verifyInfo.orderId = this.payInfo.getSdkOrderId();
            //下单数据带有金额及币种时，以其为准
            if (verifyInfo.price > 0 && !TextUtils.isEmpty(verifyInfo.currencyCode) && this.payInfo != null) {
                this.payInfo.setCpPrice(verifyInfo.price);
                this.payInfo.setCurrency(verifyInfo.currencyCode);
            }
            parseChannelPayInfo(verifyInfo);
        } else {
            //没有sdk订单号，重新下单获取本次支付所需信息。
            getChannelPayInfo();
        }
    }

    /**
     * 支付出错
     *
     * @param failReason 出错信息
     */
    protected void onChannelPayFail(String failReason) {
        // Reports the failure with the pay params held by AppPay, not with this adapter's payInfo
        // field.
        onChannelPayFail(AppPay.getInstance().getPayParams(), failReason);
    }

    protected void onChannelPayFail(PayInfo payInfo, String failReason) {
        AbSdkImpl.getInstance().onPayFail(payInfo, failReason);
    }

    /**
     * 登录失败
     *
     * @param loginFailedReason 失败信息
     */
    protected void onChannelLoginFail(String loginFailedReason) {
        // A null reason is replaced by a default message. The failure is reported with the fixed
        // code "5".
        String reason = (null != loginFailedReason ? loginFailedReason : "登录失败");
        AbSdkImpl.getInstance().onLoginFail("5", reason);
    }

    /**
     * 支付成功
     */
    protected void onChannelPaySuccess(PayInfo payInfo) {
        AbSdkImpl.getInstance().onPaySuccess(payInfo);
    }

    /**
     * 去sdk登录
     */
    protected void loginToSdkServer(BaseChannelUserVerifyRequestData verifyRequest) {
        // No success callback is registered.
        loginToSdkServer(verifyRequest, null);
    }

    /**
     * 去sdk登录
     */
    protected void loginToSdkServer(BaseChannelUserVerifyRequestData verifyRequest, ChannelVerifySuccessCallBack successCallBack) {

        ChannelUserVerifyTask userVerifyTask = new ChannelUserVerifyTask();
        userVerifyTask.setVersion(userVerifyVersion);
        userVerifyTask.setVerifySuccessCallBack(successCallBack);
        userVerifyTask.userVerify(AbSdkImpl.getInstance().getContext(), verifyRequest, channelCode);

    }

    /**
     * 获取支付所需的相关信息
     */
    protected void getChannelPayInfo() {
        // Starts from an empty BaseVerifyInfo and the payInfo stored by pay.
        BaseVerifyInfo verifyInfo = new BaseVerifyInfo();
        getChannelPayInfo(verifyInfo, payInfo);
    }

    protected void getChannelPayInfo(BaseVerifyInfo verifyInfo, PayInfo payInfo) {
        getChannelPayInfo(verifyInfo, payInfo, null);
    }

    protected void getChannelPayInfo(BaseVerifyInfo verifyInfo, PayInfo payInfo, IOrderFailCallBack failCallBack) {
        // The price and currency override is applied to the adapter's payInfo field, not to the
        // payInfo argument, even when the two differ.
        BaseChannelOrderTask channelOrderTask = new BaseChannelOrderTask() {
            @Override
            public void parseOrderInfo(ThirdOrderResponseData verifyInfo) {
                //下单数据带有金额及币种时，以其为准
                if (verifyInfo.price > 0 && !TextUtils.isEmpty(verifyInfo.currencyCode) && BaseChannelSdkAdapter.this.payInfo != null) {
                    BaseChannelSdkAdapter.this.payInfo.setCpPrice(verifyInfo.price);
                    BaseChannelSdkAdapter.this.payInfo.setCurrency(verifyInfo.currencyCode);
                }
                BaseChannelSdkAdapter.this.parseChannelPayInfo(verifyInfo);
            }
        };
        channelOrderTask.setVersion(payVersion);
        channelOrderTask.setOrderFailCallBack(failCallBack);
        // The order data arrives later through parseOrderInfo. On failure, failCallBack is used,
        // and it may be null.
        channelOrderTask.getCommonOrder(AbSdkImpl.getInstance().getContext(), verifyInfo, channelCode, payInfo);
    }

    /**
     * Does nothing by default. Subclasses override it to handle queryOrder results.
     */
    protected void queryOrderResult(int isSupplementOrder, PayInfo payInfo) {
        //默认空实现，由子类处理查询结果
    }

    public void queryOrder(Context context, PayInfo payInfo) {
        BaseQueryOrderTask queryOrderTask = new BaseQueryOrderTask() {
            @Override
            protected void queryResult(int isSupplementOrder, PayInfo payInfo) {
                BaseChannelSdkAdapter.this.queryOrderResult(isSupplementOrder, payInfo);
            }
        };
        queryOrderTask.queryOrder(context, payInfo);
    }

    /**
     * 解析下单时返回的数据信息
     */
    protected abstract void parseChannelPayInfo(ThirdOrderResponseData verifyInfo);
}
