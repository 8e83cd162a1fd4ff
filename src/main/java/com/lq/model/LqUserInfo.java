/*
 * Holds user data in public fields; extraDict starts null, so assign a map before adding keys.
 */
package com.lq.model;

import java.util.Map;

/**
 * 随检测结果上报的用户信息
 */
public class LqUserInfo {
    public String userId;
    public String channel;
    public Map<String, String> extraDict;
}
