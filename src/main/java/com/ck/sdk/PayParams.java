/*
 * Mutable bean for one order that the game hands to IPay.pay. Every field has a plain getter and
 * setter with no checks, so unset strings stay null and price stays 0.
 */
package com.ck.sdk;

/**
 * One order from the game. price is in hundredths of the currency unit (600 = 6.00).
 */
public class PayParams {

    private String productId;
    private String productName;
    private String productType;
    /**
     * Whole hundredths of the currency unit, e.g. 600 for 6.00. An int caps it at 2147483647
     * hundredths, which is 21,474,836.47 units.
     */
    private int price;
    private String currency;
    /**
     * Free-form string carried with the order; this class neither parses nor checks it.
     */
    private String extension;
    private String payNotifyUrl;
    /**
     * Holds whatever setOrderID last stored; nothing in this class fills it.
     */
    private String orderID;
    private String paySdk;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getPaySdk() {
        return paySdk;
    }

    public void setPaySdk(String paySdk) {
        this.paySdk = paySdk;
    }
}
