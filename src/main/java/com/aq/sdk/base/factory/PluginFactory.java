/*
 * Lazily created singleton holding a type-to-class map that loadPluginInfo fills. initPlugin
 * depends on it: before loading, every type reads as unsupported. Config files are read from
 * assets as UTF-8 Properties with trimmed values, and a read failure yields an empty map, not an
 * exception. Plugins are made by reflection through a public Activity constructor. Any failure
 * there is logged and returns null, so callers must check for null and cast.
 */
package com.aq.sdk.base.factory;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.aq.sdk.base.model.SdkConfig;
import com.aq.sdk.base.utils.ConfigFileUtil;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.file.CloseUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the SDK's config files in assets and makes the plugins they name. A plugin is named by a
 * key plugin.<type>=<class> in developer_config.properties (2 pay, 4 share) and made through its
 * (Activity) constructor.
 */
public class PluginFactory {

    private static final String TAG = "PluginFactory";
    private static final String PLUGIN_CONFIG_FILE = "developer_config.properties";
    private static final String PLUGIN_KEY_PREFIX = "plugin.";

    private static PluginFactory sInstance;

    private final Map<Integer, String> mPlugins = new HashMap<>();

    public static PluginFactory getInstance() {
        if (sInstance == null) {
            sInstance = new PluginFactory();
        }
        return sInstance;
    }

    public void loadPluginInfo(Context context) {
        // Cleared first, so a reload drops types that are no longer in the file.
        mPlugins.clear();
        for (Map.Entry<String, String> entry : readAssets(context, PLUGIN_CONFIG_FILE).entrySet()) {
            String key = entry.getKey();
            // For plugin.2=PayImpl the suffix "2" becomes key 2. A key such as plugin.pay fails to
            // parse and is skipped with a log line.
            if (key.startsWith(PLUGIN_KEY_PREFIX)) {
                try {
                    mPlugins.put(Integer.parseInt(key.substring(PLUGIN_KEY_PREFIX.length())), entry.getValue());
                } catch (NumberFormatException e) {
                    LogUtil.e(TAG, "bad plugin key:" + key);
                }
            }
        }
        LogUtil.iT(TAG, "plugins:" + mPlugins);
    }

    public SdkConfig getSdkConfig(Context context, String fileName) {
        // A missing or unreadable file gives an SdkConfig built from an empty map.
        return new SdkConfig(readAssets(context, fileName));
    }

    public Bundle getMetaData(Context context) {
        return ConfigFileUtil.getMetaData(context);
    }

    public boolean isSupportPlugin(int type) {
        return mPlugins.containsKey(type);
    }

    /**
     * The plugin of that type, or null when none is configured or it can't be made.
     */
    public Object initPlugin(Activity activity, int type) {
        if (!isSupportPlugin(type)) {
            LogUtil.iT(TAG, "no plugin of type " + type);
            return null;
        }
        return loadObject(mPlugins.get(type), activity);
    }

    public Object loadObject(String className, Activity activity) {
        try {
            // Needs a public constructor taking exactly an Activity; getConstructor finds no other
            // kind.
            return Class.forName(className).getConstructor(Activity.class).newInstance(activity);
        } catch (Exception e) {
            // When the constructor itself throws, the cause of the InvocationTargetException is
            // logged as the real error.
            LogUtil.e(TAG, "loadObject " + className + " failed:" + (e.getCause() != null ? e.getCause() : e));
            return null;
        }
    }

    private static Map<String, String> readAssets(Context context, String fileName) {
        Map<String, String> result = new HashMap<>();
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8);
            Properties properties = new Properties();
            properties.load(reader);
            for (String name : properties.stringPropertyNames()) {
                // Trimmed so trailing spaces in the file don't end up in class names or config
                // values.
                result.put(name, properties.getProperty(name).trim());
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "read " + fileName + " failed:" + e);
        } finally {
            // Runs on success and on failure; reader is still null if open() threw.
            CloseUtils.close(reader);
        }
        return result;
    }
}
