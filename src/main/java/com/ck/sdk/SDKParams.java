package com.ck.sdk;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The SDK's params, read from the ck config file in assets (see CKSDK.CONFIG_FILE).
 */
public class SDKParams {

    private final Map<String, String> configs = new HashMap<String, String>();

    public SDKParams(Properties properties) {
        for (String key : properties.stringPropertyNames()) {
            configs.put(key, properties.getProperty(key).trim());
        }
    }

    /** The value, or null when the config has no such key. */
    public String getString(String key) {
        return configs.get(key);
    }

    /** The value as an int; 0 when it is absent or not a number. */
    public int getInt(String key) {
        String value = configs.get(key);
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** isTest from the config of the running SDK (1 = test build). */
    public static int isTest() {
        SDKParams params = CKSDK.getInstance().getSDKParams();
        return params == null ? 0 : params.getInt("isTest");
    }
}
