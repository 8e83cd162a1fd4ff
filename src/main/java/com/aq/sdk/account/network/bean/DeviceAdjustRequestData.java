package com.aq.sdk.account.network.bean;

/**
 * Body of deviceAdjust: the user id and token kept from the earlier SDK.
 */
public class DeviceAdjustRequestData {
    private final String userId;
    private final String token;

    public DeviceAdjustRequestData(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }
}
