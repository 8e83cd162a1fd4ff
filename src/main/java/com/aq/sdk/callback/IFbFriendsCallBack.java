package com.aq.sdk.callback;

import org.json.JSONArray;

/**
 * Result of AbMixSdk.getFbFriends: the Facebook friends who play the game, or why there are none.
 */
public interface IFbFriendsCallBack {
    void fbFriendsSuccess(JSONArray friends);

    void fbFriendsFail(String msg);
}
