/*
 * A subclass supplies parseOrderInfo. The caller may set version and a fail callback, and must do
 * so before getCommonOrder, which formats the path at call time. getCommonOrder builds an
 * OrderRequestData from PayInfo, the last role's level and the SDK user id and token, then posts
 * it to the channel's order path. A good reply stores the new order id and calls parseOrderInfo;
 * anything else goes to orderFail.
 */
package com.aq.sdk.task;

import android.content.Context;

import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.model.ResponseResult;
import com.aq.sdk.base.pay.model.BaseVerifyInfo;
import com.aq.sdk.base.pay.model.OrderRequestData;
import com.aq.sdk.base.pay.model.ThirdOrderResponseData;
import com.aq.sdk.base.utils.CommonUtils;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.internal.AbSdkImpl;
import com.aq.sdk.itfaces.IOrderFailCallBack;
import com.aq.sdk.model.PayInfo;
import com.aq.sdk.model.UserRoleInfo;
import com.aq.sdk.plug.AppUser;

/**
 * Places the order of a channel on the SDK server. The order's id goes into PayInfo as its sdk
 * order id, its data to parseOrderInfo; a refused order goes to the fail callback, or fails the pay.
 */
public abstract class BaseChannelOrderTask {
    private static final String TAG = "BaseChannelOrderTask";
    /**
     * For example, version 2 and channel code ABC give /sdk/pay/v2/order/ABC.
     */
    private static final String ORDER = "/sdk/pay/v%d/order/%s";

    /**
     * Defaults to 1. It is read when getCommonOrder formats the path, so a change made after that
     * call does not affect the order already sent.
     */
    private int version = 1;
    private IOrderFailCallBack orderFailCallBack;

    public abstract void parseOrderInfo(ThirdOrderResponseData orderInfo);

    public void setVersion(int version) {
        this.version = version;
    }

    public void setOrderFailCallBack(IOrderFailCallBack orderFailCallBack) {
        this.orderFailCallBack = orderFailCallBack;
    }

    public void getCommonOrder(Context context, BaseVerifyInfo verifyInfo, String channelCode, final PayInfo payInfo) {
        OrderRequestData<BaseVerifyInfo> data = new OrderRequestData<>();
        data.verifyInfo = verifyInfo;
        // PayInfo's current order id is sent as is. On success it is overwritten with the reply's
        // orderId.
        data.orderId = payInfo.getSdkOrderId();
        data.productId = payInfo.getCpProductId();
        data.price = payInfo.getCpPrice();
        data.wayId = payInfo.getPayType();
        data.cpParam = payInfo.getCpExtension();
        data.cpCallbackUrl = payInfo.getCpCallbackUrl();
        data.roleId = payInfo.getCpRoleId();
        data.serverId = payInfo.getCpServerId();
        data.zoneId = payInfo.getCpZoneId();
        UserRoleInfo role = AppUser.getInstance().getExtraData();
        // If no role has been reported yet, roleLevel is sent as null.
        data.roleLevel = role == null ? null : role.getRoleLevel();
        data.userId = AbSdkImpl.getInstance().getUserId();
        data.token = AbSdkImpl.getInstance().getToken();
        data.sendAfEvent = true;
        SdkServerTask.post(context, String.format(ORDER, version, channelCode), data, ThirdOrderResponseData.class,
                new ITaskListener<ThirdOrderResponseData>() {
                    @Override
                    public void onSuccess(ResponseResult<ThirdOrderResponseData> result) {
                        // Needs both a success result and non-null data. A success with null data
                        // is treated as a refusal, using the reply's code and tips.
                        if (result.success() && result.data != null) {
                            LogUtil.iT(TAG, "order:" + result.data);
                            // Set before parseOrderInfo, so the subclass and any later PayResult
                            // see the server's order id.
                            payInfo.setSdkOrderId(result.data.orderId);
                            parseOrderInfo(result.data);
                        } else {
                            orderFail(payInfo, result.code, CommonUtils.formatTips(result.code, result.tips));
                        }
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        // A thrown failure uses code "-1", with the throwable's string as the
                        // message.
                        orderFail(payInfo, "-1", String.valueOf(t));
                    }
                });
    }

    private void orderFail(PayInfo payInfo, String code, String msg) {
        LogUtil.iT(TAG, "order failed:" + msg);
        // A fail callback, when set, replaces the default AbSdkImpl.onPayFail, so the code behind
        // it must report the pay failure itself.
        if (orderFailCallBack != null) {
            orderFailCallBack.onOrderFail(code, msg);
        } else {
            AbSdkImpl.getInstance().onPayFail(payInfo, msg);
        }
    }
}
