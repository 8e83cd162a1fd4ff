package com.aq.sdk.data.adapter;

import android.app.Application;

import com.aq.sdk.data.listener.IApplicationOnCreateCallBack;
import com.aq.sdk.data.listener.IUniversalEvent;

import org.json.JSONObject;

/**
 * Base of the analytics platforms: the application a platform keeps when it is set up, and no-op
 * defaults for the calls only some platforms take.
 */
public abstract class BaseEventAdapter implements IUniversalEvent {
    protected Application application;

    @Override
    public void onApplicationCreate(Application application, IApplicationOnCreateCallBack callBack) {
    }

    @Override
    public void onImpression(String platform, JSONObject jsonObject) {
    }

    @Override
    public void onAdClick(String platform) {
    }
}
