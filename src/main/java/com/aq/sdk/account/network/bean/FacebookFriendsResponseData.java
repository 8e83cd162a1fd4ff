package com.aq.sdk.account.network.bean;

import java.util.List;
import java.util.Map;

/**
 * Reply of facebookUser: the Facebook friends who play the game.
 */
public class FacebookFriendsResponseData {
    public List<Map<String, Object>> facebookUser;
}
