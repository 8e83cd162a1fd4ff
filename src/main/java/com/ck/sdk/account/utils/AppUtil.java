/*
 * Static checks for the account forms, plus a test of which platforms an account is bound to. The
 * bind state is a bit set where the platform with index i owns bit i - 1, read by the isBind
 * methods from a long such as the one SPAccountUtil keeps. getCurrTime compares the current time
 * with a time text.
 */
package com.ck.sdk.account.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Form checks, the bind state's platform bits (1 << (ThirdPlatFromType.index - 1)) and small helpers.
 */
public class AppUtil {

    private static final String TAG = "AppUtil";

    public static boolean checkEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /** 6-20 letters or digits. */
    public static boolean checkPassword(String password) {
        return password != null && password.matches("[A-Za-z0-9]{6,20}");
    }

    /** 6-20 letters or digits, starting with a letter. */
    public static boolean checkUserName(String userName) {
        // One letter and then 5 to 19 letters or digits gives 6 to 20 characters in all. For
        // example, a12345 passes and 1abcde fails.
        return userName != null && userName.matches("[A-Za-z][A-Za-z0-9]{5,19}");
    }

    public static void goBrowser(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void getAppDetailSettingIntent(Activity activity) {
        DeviceUtil.getAppDetailSettingIntent(activity);
    }

    private static boolean isBind(long bindState, ThirdPlatFromType type) {
        // For a type with index 3 the mask is 1L << 2 = 4, so bind state 5 (binary 101) counts as
        // bound to it and bind state 2 does not.
        return (bindState & (1L << (type.index - 1))) != 0;
    }

    public static boolean isBindCK(long bindState) {
        return isBind(bindState, ThirdPlatFromType.CK);
    }

    public static boolean isBindFB(long bindState) {
        return isBind(bindState, ThirdPlatFromType.FB);
    }

    public static boolean isBindGoogle(long bindState) {
        return isBind(bindState, ThirdPlatFromType.Google);
    }

    public static boolean isBindTW(long bindState) {
        return isBind(bindState, ThirdPlatFromType.Twitter);
    }

    public static boolean isBind100D(long bindState) {
        return isBind(bindState, ThirdPlatFromType.VI100D);
    }

    public static boolean isBindKv(long bindState) {
        return isBind(bindState, ThirdPlatFromType.vk);
    }

    /** True once the current time has reached the given "yyyy-MM-dd HH:mm:ss" time. */
    public static boolean getCurrTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return false;
        }
        try {
            // The text is read in the device's default time zone. A text that does not parse gives
            // false, the same as an empty one.
            Date from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time);
            return !new Date().before(from);
        } catch (ParseException e) {
            LogUtil.iT(TAG, "time: " + time);
            return false;
        }
    }
}
