package com.aq.sdk.base.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.aq.sdk.base.utils.file.SpUtil;

import java.util.Locale;

/**
 * Device ids and language sent with requests and events.
 */
public class DeviceInfoUtil {

    /**
     * Language and country joined by "_", e.g. "en_US"; the language alone when there is no country.
     */
    public static String getLang(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (TextUtils.isEmpty(locale.getCountry())) {
            return locale.getLanguage();
        }
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * The advertising id stored by AdIdUtil, "" before it is known.
     */
    public static String getAdId(Context context) {
        return SpUtil.getAdId(context);
    }

    /**
     * The IMEI where the system still hands it out (it needs READ_PHONE_STATE), else "".
     */
    public static String getRealImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
