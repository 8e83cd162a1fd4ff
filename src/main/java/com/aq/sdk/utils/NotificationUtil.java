/*
 * Asks for the notification permission on Android 13 (TIRAMISU) and later, but only when the app's
 * metadata declares a Firebase default notification icon. Nothing happens for a null or finishing
 * activity, or on earlier Android versions.
 */
package com.aq.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.aq.sdk.base.utils.ConfigFileUtil;
import com.aq.sdk.base.utils.LogUtil;

/**
 * 通知权限申请
 */
public class NotificationUtil {

    private static final String TAG = NotificationUtil.class.getSimpleName();

    private static final String NOTIFICATION_ICON = "com.google.firebase.messaging.default_notification_icon";

    public  static void requestNotificationPermission(Activity context) {
        if(context == null || context.isFinishing()) {
            return;
        }
        if(!needRequest(context)) {
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int permissionCheckResult = context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS);
            if (permissionCheckResult == PackageManager.PERMISSION_GRANTED) {
                LogUtil.iT(TAG, "已经获得权限");
                return;
            } else {
                // When the system says a rationale should be shown, no request is made and the
                // method only logs. Otherwise the permission is requested with request code 11100,
                // and the result arrives in the activity's onRequestPermissionsResult.
                if (context.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    LogUtil.iT(TAG, "未获得权限");
                    return;
                } else {
                    LogUtil.iT(TAG, "申请权限");
                    context.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 11100);
                    return;
                }
            }
        }
    }

    private static boolean needRequest(Activity context) {
        String notificationIcon = ConfigFileUtil.getMetaData(context, NOTIFICATION_ICON);
        LogUtil.iT(TAG, "notificationIcon:" + notificationIcon);

        // A null or empty icon value means the permission is never requested.
        if(TextUtils.isEmpty(notificationIcon)) {
            return false;
        }

        return true;
    }

}
