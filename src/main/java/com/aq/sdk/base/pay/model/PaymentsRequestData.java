/*
 * Five public string fields for user, token, role and server; no logic.
 */
package com.aq.sdk.base.pay.model;

/*
 * 支付方式列表请求参数
 */
public class PaymentsRequestData {
    public String userId;
    public String token;
    public String roleId;
    public String serverId;
    public String roleLevel;
}
