package com.aq.sdk.base.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's settings from assets/developer_config.properties (read by PluginFactory.getSdkConfig).
 * A missing key reads as null, or 0 for numbers.
 */
public class SdkConfig {

    public static final String KEY_GAME_ID = "gameId";
    public static final String KEY_CHILD_GAME_ID = "childGameId";
    public static final String KEY_CHANNEL_ID = "channelId";
    public static final String KEY_IS_TEST = "isTest";
    public static final String KEY_SERVER_URL = "sdkServerUrl";

    private final Map<String, String> configs = new HashMap<>();

    public SdkConfig() {
    }

    public SdkConfig(Map<String, String> configs) {
        this.configs.putAll(configs);
    }

    public String getString(String key) {
        return configs.get(key);
    }

    /**
     * The value as an int; 0 when it is missing or not a number.
     */
    public int getInt(String key) {
        String value = configs.get(key);
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getGameId() {
        return getInt(KEY_GAME_ID);
    }

    public int getChildGameId() {
        return getInt(KEY_CHILD_GAME_ID);
    }

    public int getChannelId() {
        return getInt(KEY_CHANNEL_ID);
    }

    /**
     * 1 for a test build.
     */
    public int isTest() {
        return getInt(KEY_IS_TEST);
    }

    /**
     * The SDK server every request goes to, e.g. http://127.0.0.1:18765.
     */
    public String getServerUrl() {
        return getString(KEY_SERVER_URL);
    }

    @Override
    public String toString() {
        return "SdkConfig" + configs;
    }
}
