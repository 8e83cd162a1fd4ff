/*
 * Copies a PayInfo's order and product ids once, at construction. A null PayInfo gives null for
 * both.
 */
package com.aq.sdk.model;

/**
 * What IPayCallBack.onPaySuccess hands the game: the paid order.
 */
public class PayResult {
    private final String sdkOrderId;
    private final String cpProductId;

    /**
     * Later changes to the PayInfo, such as a new sdkOrderId, do not reach an already built
     * result.
     */
    public PayResult(PayInfo payInfo) {
        this.sdkOrderId = payInfo == null ? null : payInfo.getSdkOrderId();
        this.cpProductId = payInfo == null ? null : payInfo.getCpProductId();
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public String getCpProductId() {
        return cpProductId;
    }
}
