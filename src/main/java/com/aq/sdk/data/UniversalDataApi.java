/*
 * Fans each app event out to the analytics platforms that DataStrategyFactory builds on the first
 * init. The platform list is shared singleton state: init fills it once and calls each platform's
 * onApplicationCreate once, while every init call, and every other method, loops over it in order.
 * Calls made before the first init reach no platform.
 */
package com.aq.sdk.data;

import android.app.Activity;
import android.text.TextUtils;

import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.data.bean.EventData;
import com.aq.sdk.data.bean.PayEventData;
import com.aq.sdk.data.factory.DataStrategyFactory;
import com.aq.sdk.data.listener.IUniversalEvent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each app event to every analytics platform the config switches on.
 */
public class UniversalDataApi {
    private static final String TAG = "UniversalDataApi";
    /**
     * Created lazily on the first getInstance, with no locking.
     */
    private static UniversalDataApi instance;

    /**
     * Null until the first init; events() turns that into an empty list.
     */
    private List<IUniversalEvent> mEvents;

    public static UniversalDataApi getInstance() {
        if (instance == null) {
            instance = new UniversalDataApi();
        }
        return instance;
    }

    /**
     * The platforms are made and set up once per process; each init sends the install event.
     */
    public void init(Activity activity) {
        // The null check makes a later init skip building and onApplicationCreate, so no platform
        // is created twice; the init loop below still runs every time.
        if (mEvents == null) {
            mEvents = DataStrategyFactory.getInstance().initEvents(activity);
            LogUtil.iT(TAG, "platforms:" + mEvents.size());
            for (IUniversalEvent event : mEvents) {
                // No callback is passed, so a platform has nothing to report back through.
                event.onApplicationCreate(activity.getApplication(), null);
            }
        }
        for (IUniversalEvent event : events()) {
            event.init(activity);
        }
    }

    public void login(String userId) {
        for (IUniversalEvent event : events()) {
            event.login(userId);
        }
    }

    public void register(String userId) {
        for (IUniversalEvent event : events()) {
            event.register(userId);
        }
    }

    public void payFail(PayEventData data) {
        for (IUniversalEvent event : events()) {
            event.payFail(data);
        }
    }

    public void paySuccess(PayEventData data) {
        for (IUniversalEvent event : events()) {
            event.paySuccess(data);
        }
    }

    public void setEvent(String eventName) {
        for (IUniversalEvent event : events()) {
            event.setEvent(eventName);
        }
    }

    /**
     * The type goes to each platform as a role event; a name, when given, as the game's own event.
     */
    public void setEvent(int type, String eventName, EventData data) {
        LogUtil.iT(TAG, "setEvent type:" + type + ",eventName:" + eventName);
        for (IUniversalEvent event : events()) {
            // Each platform gets the role event and then the named event before the next platform
            // is reached; a null or empty name sends only the role event.
            event.setEvent(type, data);
            if (!TextUtils.isEmpty(eventName)) {
                event.setEvent(eventName);
            }
        }
    }

    public void onImpression(String platform, JSONObject jsonObject) {
        for (IUniversalEvent event : events()) {
            event.onImpression(platform, jsonObject);
        }
    }

    public void onAdClick(String platform) {
        for (IUniversalEvent event : events()) {
            event.onAdClick(platform);
        }
    }

    /**
     * Before init there is no platform: events are dropped.
     */
    private List<IUniversalEvent> events() {
        // A fresh empty list, so callers loop zero times and mEvents stays null.
        return mEvents != null ? mEvents : new ArrayList<IUniversalEvent>();
    }
}
