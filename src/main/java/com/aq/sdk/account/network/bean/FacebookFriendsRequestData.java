package com.aq.sdk.account.network.bean;

/**
 * Body of facebookUser: the user and the Facebook access token.
 */
public class FacebookFriendsRequestData {
    private final String userId;
    private final String token;
    private final String facebookToken;

    public FacebookFriendsRequestData(String userId, String token, String facebookToken) {
        this.userId = userId;
        this.token = token;
        this.facebookToken = facebookToken;
    }
}
