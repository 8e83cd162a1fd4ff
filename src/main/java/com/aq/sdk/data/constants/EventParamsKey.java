/*
 * Names the parameter keys attached to events; each string is the camel-case form of its constant,
 * such as SDK_ORDER_ID holding sdkOrderId.
 */
package com.aq.sdk.data.constants;

/**
 * 事件传递参数 key 值定义
 *
 */
public class EventParamsKey {

    /**
     * One declaration defines nine keys.
     */
    public static final String USER_ID = "userId", ROLE_LEVEL = "roleLevel", CHILD_GAME_ID =
            "childGameId", CHANNEL_ID = "channelId", SERVER_ID = "serverId", GAME_ID =
            "gameId", ROLE_ID = "roleId", ANDROID_ID =
            "androidId", IDFA = "idfa";
    public static final String PRICE = "price";
    public static final String CURRENCY_CODE = "currencyCode";
    public static final String SDK_ORDER_ID = "sdkOrderId";

    public static final String UUID = "uuid";
    public static final String AF_ID = "afId";
    public static final String DEVICE_ID = "deviceId";
}
