/*
 * Holds the fields of an order request, typed by the verification info it carries. Callers set the
 * public fields directly, and nothing here checks or derives them.
 */
package com.aq.sdk.base.pay.model;

/*
* 非透明订单请求参数
* */
public class OrderRequestData<T extends BaseVerifyInfo> {
    public T verifyInfo;
    public String productId;
    public String orderId;
    public String roleId;
    public String userId;
    public String token;
    public String serverId;
    public String zoneId;
    public String roleLevel;
    //透传参数
    public String cpParam;
    public int wayId;
    public int price;
    //是否发送af
    public boolean sendAfEvent;
    //Cp回掉地址
    public String cpCallbackUrl;
    //Cp定义的订单号
    public String cpOrderId;
    //Cp通知的版本
    public Integer cpCallbackVersion;
}
