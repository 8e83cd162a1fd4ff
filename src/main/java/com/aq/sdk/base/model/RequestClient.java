/*
 * Only packageName is set at construction, and the other device fields stay null until
 * initDeviceInfo runs. toJson hands this object to the shared Gson, which serialises its runtime
 * class, so a subclass's fields come out in the same JSON object as these.
 */
package com.aq.sdk.base.model;

import android.content.Context;
import android.os.Build;

import com.aq.sdk.base.utils.DeviceInfoUtil;
import com.aq.sdk.base.utils.DeviceUtil;
import com.aq.sdk.base.utils.gson.GsonFactory;

/**
 * The device fields every request carries; subclasses add theirs and go out as one JSON object.
 */
public class RequestClient {

    public String uuid;
    public String androidId;
    public String adId;
    public String deviceModel;
    public String osVersion;
    public String packageName;
    public String afId;

    public RequestClient(Context context) {
        packageName = context.getPackageName();
    }

    public void initDeviceInfo(Context context) {
        uuid = DeviceUtil.getUUID(context);
        androidId = DeviceInfoUtil.getAndroidId(context);
        adId = DeviceInfoUtil.getAdId(context);
        deviceModel = Build.MODEL;
        // The Android version from DeviceUtil, sent as text.
        osVersion = String.valueOf(DeviceUtil.getAndroidVersion());
    }

    public void setAfId(String afId) {
        this.afId = afId;
    }

    public String toJson() {
        return GsonFactory.getSingletonGson().toJson(this);
    }
}
