/*
 * Abstract contract for event plugins. Each plugin gets an init with the activity, then hooks for
 * login, registration, the three payment stages, named or typed events with the role, and ad
 * impressions and clicks per platform.
 */
package com.aq.sdk.adapter;

import android.app.Activity;

import com.aq.sdk.model.PayInfo;
import com.aq.sdk.model.UserRoleInfo;

import org.json.JSONObject;

/**
 * Base of the event plugins (PluginFactory type 7), built with an (Activity) constructor.
 */
public abstract class BasePluginAppEventsAdapter {

    public abstract void init(Activity activity);

    public abstract void login(String userId);

    public abstract void register(String userId);

    public abstract void payStart(PayInfo payInfo);

    public abstract void payFail(PayInfo payInfo);

    public abstract void paySuccess(PayInfo payInfo);

    public abstract void setEvent(String event);

    public abstract void setEvent(int type, String eventName, UserRoleInfo extra);

    public abstract void onImpression(String platform, JSONObject jsonObject);

    public abstract void onAdClick(String platform);
}
