/*
 * pay starts a BaseChannelOrderTask under the TTH channel code, with an empty BaseVerifyInfo and
 * no fail callback. If the server refuses the order, the task falls back to AbSdkImpl.onPayFail.
 * On a good reply the task first writes the server's order id into payInfo. parseOrderInfo then
 * opens PaymentActivity with that same payInfo and the pay URL.
 */
package com.aq.sdk.payment.imp;

import android.app.Activity;
import android.content.Context;

import com.aq.sdk.adapter.BasePluginPayAdapter;
import com.aq.sdk.base.pay.model.BaseVerifyInfo;
import com.aq.sdk.base.pay.model.ThirdOrderResponseData;
import com.aq.sdk.model.PayInfo;
import com.aq.sdk.model.PurchaseSdkParam;
import com.aq.sdk.payment.activity.PaymentActivity;
import com.aq.sdk.payment.constant.PaymentType;
import com.aq.sdk.task.BaseChannelOrderTask;

/**
 * TTH web payment (PaymentType.TTH): an SDK order, then its pay page ("payUrl" of the order) in
 * PaymentActivity, which checks the order when it closes.
 */
public class TthPayment extends BasePluginPayAdapter {
   private final Activity mActivity;

   public TthPayment(Activity activity) {
      this.mActivity = activity;
   }

   @Override
   public void pay(final PayInfo payInfo) {
      new BaseChannelOrderTask() {
         @Override
         public void parseOrderInfo(ThirdOrderResponseData orderInfo) {
            // A missing extraParam, or a map without "payUrl", gives a null url, and it is still
            // passed on to PaymentActivity.
            String url = orderInfo.extraParam == null ? null : orderInfo.extraParam.get("payUrl");
            PaymentActivity.startPaymentActivity(mActivity, payInfo, PaymentType.TTH, url);
         }
      }.getCommonOrder(mActivity, new BaseVerifyInfo(), PaymentType.TTH.getChannelCode(), payInfo);
   }

   @Override
   public String getPurchaseSdkInfo(Context context) {
      return PurchaseSdkParam.getPurchaseSdkInfo(context, PaymentType.TTH.getChannelCode(), PaymentType.TTH.getPayWayId());
   }
}
