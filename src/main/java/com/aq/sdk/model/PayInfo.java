/*
 * A mutable bean that travels with one purchase. PaymentDialog writes the chosen way id into
 * payType. BaseChannelOrderTask copies the cp fields, price, way and order id into its order
 * request, then overwrites sdkOrderId with the id the server returns. PayResult later reads
 * sdkOrderId and cpProductId back out of the same object, so it sees the server's id.
 */
package com.aq.sdk.model;

/**
 * A purchase as the game gives it (cp* fields), plus the SDK order data: sdkOrderId and sdkParam
 * (JSON of the order) when the game's server placed the order.
 */
public class PayInfo {
    /**
     * Sent as the request's orderId. After a successful order it holds the reply's orderId,
     * whatever it held before.
     */
    private String sdkOrderId;
    private String sdkParam;
    /**
     * Starts at 0 until PaymentDialog sets it from the chosen PaymentInfo.id; the order request
     * sends it as wayId.
     */
    private int payType;
    /**
     * Sent unchanged as the order's price. Being an int, it cannot carry a fractional amount.
     */
    private int cpPrice;
    private String currency;
    private String cpProductId;
    private String cpProductName;
    /**
     * Sent as the order's cpParam, unparsed.
     */
    private String cpExtension;
    private String cpRoleId;
    private String cpServerId;
    private String cpZoneId;
    /**
     * Sent as the order's cpCallbackUrl.
     */
    private String cpCallbackUrl;

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    public String getSdkParam() {
        return sdkParam;
    }

    public void setSdkParam(String sdkParam) {
        this.sdkParam = sdkParam;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getCpPrice() {
        return cpPrice;
    }

    public void setCpPrice(int cpPrice) {
        this.cpPrice = cpPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCpProductId() {
        return cpProductId;
    }

    public void setCpProductId(String cpProductId) {
        this.cpProductId = cpProductId;
    }

    public String getCpProductName() {
        return cpProductName;
    }

    public void setCpProductName(String cpProductName) {
        this.cpProductName = cpProductName;
    }

    public String getCpExtension() {
        return cpExtension;
    }

    public void setCpExtension(String cpExtension) {
        this.cpExtension = cpExtension;
    }

    public String getCpRoleId() {
        return cpRoleId;
    }

    public void setCpRoleId(String cpRoleId) {
        this.cpRoleId = cpRoleId;
    }

    public String getCpServerId() {
        return cpServerId;
    }

    public void setCpServerId(String cpServerId) {
        this.cpServerId = cpServerId;
    }

    public String getCpZoneId() {
        return cpZoneId;
    }

    public void setCpZoneId(String cpZoneId) {
        this.cpZoneId = cpZoneId;
    }

    public String getCpCallbackUrl() {
        return cpCallbackUrl;
    }

    public void setCpCallbackUrl(String cpCallbackUrl) {
        this.cpCallbackUrl = cpCallbackUrl;
    }

    @Override
    public String toString() {
        // Logs only the order id, product id, price, currency and way. Role, server, zone,
        // extension and sdkParam stay out of the log line.
        return "PayInfo{sdkOrderId=" + sdkOrderId + ", cpProductId=" + cpProductId + ", cpPrice=" + cpPrice
                + ", currency=" + currency + ", payType=" + payType + "}";
    }
}
