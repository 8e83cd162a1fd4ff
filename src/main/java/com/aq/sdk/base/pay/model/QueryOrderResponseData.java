/*
 * An order id and an int flag, with no logic of their own.
 */
package com.aq.sdk.base.pay.model;

/*
 * 订单查询结果: isSupplementOrder 1 = paid
 */
public class QueryOrderResponseData {
    public String orderId;
    public int isSupplementOrder;
}
