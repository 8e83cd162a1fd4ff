package com.aq.sdk.account.network.bean;

/**
 * Reply of deviceAdjust: a new token for the kept user id, and whether that user is a guest.
 */
public class DeviceAdjustResponseData {
    private String token;
    private boolean guest;

    public String getToken() {
        return token;
    }

    public boolean getGuest() {
        return guest;
    }
}
