/*
 * Holds what an order request returns: currency and amount, extra and pass-through parameters,
 * callback address, order id, tips, status code and the list of usable payment methods. All fields
 * are public and are filled in directly.
 */
package com.aq.sdk.base.pay.model;

import java.util.List;
import java.util.Map;

/*
* @Description: 请求订单 返回的数据
* */
public class ThirdOrderResponseData {
    //货币code
    public String currencyCode;
    //金额
    public int price;
    //额外的参数
    public Map<String, String> extraParam;
    //订单透传的信息
    public String transparentParam;
    //通知sdk端支付的接口
    public String callbackUrl;
    //订单号，后续需要使用
    public String orderId;
    //支付渠道返回的消息提示
    public String tips;
    //SDK交互状态码，见结果码
    public String code;
    //可用支付渠道列表
    public List<PaymentInfo> wayList;

    @Override
    public String toString() {
        // The text includes every field except wayList, so logged output does not show the payment
        // methods.
        return "ThirdOrderResponseData{" +
                "currencyCode='" + currencyCode + '\'' +
                ", price=" + price +
                ", extraParam=" + extraParam +
                ", transparentParam='" + transparentParam + '\'' +
                ", callbackUrl='" + callbackUrl + '\'' +
                ", orderId='" + orderId + '\'' +
                ", tips='" + tips + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
