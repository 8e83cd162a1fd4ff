/*
 * Plain mutable holder with no checks; pay copies each of the six values unchanged, so an unset
 * one reaches the SDK as null or 0.
 */
package com.a.q.aq.domain;

/**
 * What the game pays for; GameClientApi turns it into the SDK's PayInfo.
 */
public class AQPayParams {
    private String productId;
    private String productName;
    private int price;
    private String extension;
    /**
     * Sent to the SDK as the CP callback URL of the order.
     */
    private String payNotifyUrl;
    /**
     * Passed through as the PayInfo currency, unchanged and unchecked.
     */
    private String currency;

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

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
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

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
