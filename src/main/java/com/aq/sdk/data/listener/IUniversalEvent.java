/*
 * The calls UniversalDataApi forwards to each platform: onApplicationCreate once with a null
 * callback, init on every UniversalDataApi.init, then login, register, pay results, role and named
 * events, ad impressions and ad clicks.
 */
package com.aq.sdk.data.listener;

import android.app.Activity;
import android.app.Application;

import com.aq.sdk.data.bean.EventData;
import com.aq.sdk.data.bean.PayEventData;

import org.json.JSONObject;

/**
 * One analytics platform (AppsFlyer, Facebook, Firebase, TikTok) as DataStrategyFactory builds it.
 */
public interface IUniversalEvent {
    void onApplicationCreate(Application application, IApplicationOnCreateCallBack callBack);

    void init(Activity activity);

    void register(String userId);

    void login(String userId);

    void payFail(PayEventData payEventData);

    void paySuccess(PayEventData payEventData);

    void setEvent(int type, EventData eventData);

    void setEvent(String eventName);

    void onImpression(String platform, JSONObject jsonObject);

    void onAdClick(String platform);
}
