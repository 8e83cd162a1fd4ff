package com.aq.sdk.base.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.aq.sdk.base.utils.file.SpUtil;

import java.util.Locale;
import java.util.UUID;

public class DeviceUtil {

    /**
     * An id made once per install and kept in the SDK's preferences.
     */
    public static String getUUID(Context context) {
        String uuid = SpUtil.getUUID(context);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SpUtil.setUUID(context, uuid);
        }
        return uuid;
    }

    public static int getAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Language and country joined by "-", e.g. "en-US".
     */
    public static String getLanCountry(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (TextUtils.isEmpty(locale.getCountry())) {
            return locale.getLanguage();
        }
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * The OAID comes from a phone maker's id service that this build does not link, so it is "".
     */
    public static String getOaid(Context context) {
        return "";
    }
}
