package com.aq.sdk.account.network.bean;

/**
 * Body of the creator code calls: the user, and the code for bind and unbind.
 */
public class CreatorCodeRequestData {
    private final String userId;
    private final String token;
    private String creatorCode;

    public CreatorCodeRequestData(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public CreatorCodeRequestData(String userId, String token, String creatorCode) {
        this(userId, token);
        this.creatorCode = creatorCode;
    }
}
