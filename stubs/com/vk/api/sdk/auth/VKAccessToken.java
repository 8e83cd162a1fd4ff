/*
 * Stand-in for the VK SDK 2.x's com.vk.api.sdk.auth.VKAccessToken.
 */
package com.vk.api.sdk.auth;

public class VKAccessToken {
    private final Integer userId;
    private final String accessToken;

    public VKAccessToken(Integer userId, String accessToken) {
        this.userId = userId;
        this.accessToken = accessToken;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
