/*
 * The constructor copies ids, user, session and af id from BaseLibManager when the bean is
 * created. Device fields are filled only when getRequest runs, so a bean sent any other way
 * carries none of them.
 */
package com.aq.sdk.base.model;

import android.content.Context;

import com.aq.sdk.base.BaseLibManager;

/**
 * A request body: the game's ids, user and session, the device fields, and the call's own data.
 */
public class RequestBean<T> extends RequestClient {

    public int appId;
    public int subAppId;
    public int channelId;
    public String userId;
    public String clientSid;
    public T data;

    public RequestBean(Context context) {
        super(context);
        SdkConfig config = BaseLibManager.getInstance().getSdkConfig();
        appId = config.getGameId();
        subAppId = config.getChildGameId();
        channelId = config.getChannelId();
        // Taken at creation; NetApiClient.submitEvent may overwrite it afterwards.
        userId = BaseLibManager.getInstance().getUserId(context);
        clientSid = BaseLibManager.sessionId;
        setAfId(BaseLibManager.getInstance().getAfId());
    }

    public RequestBean(Context context, T data) {
        this(context);
        this.data = data;
    }

    public String getRequest(Context context) {
        initDeviceInfo(context);
        return toJson();
    }
}
