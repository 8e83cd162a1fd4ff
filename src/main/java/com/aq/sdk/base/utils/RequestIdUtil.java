package com.aq.sdk.base.utils;

public class RequestIdUtil {

    /**
     * A request id made from the time and the game's ids: the MD5 of them joined by "_".
     */
    public static String getRequestId(String timestamp, int appId, int subAppId, int channelId) {
        return Md5Util.getMd5(timestamp + "_" + appId + "_" + subAppId + "_" + channelId);
    }
}
