/*
 * A lazily created singleton. init asks PluginFactory for plugin type 7 and then calls that
 * plugin's init. Every other method checks nullPlugin first, so any call before init, or when the
 * factory returns null, only logs and returns.
 */
package com.aq.sdk.plug;

import android.app.Activity;

import com.aq.sdk.adapter.BasePluginAppEventsAdapter;
import com.aq.sdk.base.factory.PluginFactory;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.model.PayInfo;
import com.aq.sdk.model.UserRoleInfo;

/**
 * Hands app events to the event plugin (type 7); without one they are logged and dropped.
 */
public class AppEvents {
    private static final String TAG = "AppEvents";
    private static AppEvents instance;

    private BasePluginAppEventsAdapter eventsPlugin;

    private AppEvents() {
    }

    public static AppEvents getInstance() {
        if (instance == null) {
            instance = new AppEvents();
        }
        return instance;
    }

    /**
     * Must run before the other methods for events to reach a plugin. Calling it again replaces
     * the held plugin with the factory's new result.
     */
    public void init(Activity activity) {
        // 7: 事件插件
        eventsPlugin = (BasePluginAppEventsAdapter) PluginFactory.getInstance().initPlugin(activity, 7);
        if (nullPlugin()) {
            return;
        }
        // Reached only when the factory returned a plugin.
        eventsPlugin.init(activity);
    }

    public void setEvent(int type, String eventName, UserRoleInfo extra) {
        if (nullPlugin()) {
            return;
        }
        eventsPlugin.setEvent(type, eventName, extra);
    }

    public void login(String userId) {
        if (nullPlugin()) {
            return;
        }
        eventsPlugin.login(userId);
    }

    public void register(String userId) {
        if (nullPlugin()) {
            return;
        }
        eventsPlugin.register(userId);
    }

    public void paySuccess(PayInfo payInfo) {
        if (nullPlugin()) {
            return;
        }
        eventsPlugin.paySuccess(payInfo);
    }

    public void payFail(PayInfo payInfo) {
        if (nullPlugin()) {
            return;
        }
        eventsPlugin.payFail(payInfo);
    }

    /**
     * Logs each time it finds no plugin, so every dropped event leaves one log line.
     */
    private boolean nullPlugin() {
        if (eventsPlugin == null) {
            LogUtil.iT(TAG, "eventsPlugin is null");
            return true;
        }
        return false;
    }
}
