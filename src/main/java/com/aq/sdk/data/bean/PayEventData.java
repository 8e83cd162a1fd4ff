package com.aq.sdk.data.bean;

/**
 * The order fields sent with a pay event; price in cents.
 */
public class PayEventData {
    public String userId;
    public String currency;
    public String orderId;
    public int price;
    public String productId;
    public String productName;
}
