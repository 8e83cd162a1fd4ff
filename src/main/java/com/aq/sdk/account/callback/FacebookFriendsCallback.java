/*
 * Delivers the result of the friends query as a JSON array, or a failure message.
 */
package com.aq.sdk.account.callback;

import org.json.JSONArray;

/**
 * Result of FacebookFriendsManager.queryFacebookFriends.
 */
public interface FacebookFriendsCallback {
    void success(JSONArray friends);

    void fail(String message);
}
