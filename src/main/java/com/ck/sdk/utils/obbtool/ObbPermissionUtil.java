/*
 * Makes the expansion-file download wait for the storage write permission. initPersion starts the
 * download at once when the permission is held. Otherwise it asks the system, and the answer comes
 * back to the activity's onRequestPermissionsResult with ObbDownLoad's request code. After a
 * refusal, showPermissionDes explains the need and then either asks again or opens the settings
 * page.
 */
package com.ck.sdk.utils.obbtool;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.widget.PermissionDialog;

/**
 * The storage permission the expansion-file download needs (request code ObbDownLoad.WRITE_EXTERNAL_STORAGE).
 */
public class ObbPermissionUtil {

    /** Starts the download when the permission is held, else asks for it. */
    public static void initPersion(Activity activity) {
        // Below API 23, permissions are granted at install, so the runtime check is skipped.
        if (Build.VERSION.SDK_INT < 23
                || activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            ObbDownLoad.getInstance().startDownLoadObb();
        } else {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ObbDownLoad.WRITE_EXTERNAL_STORAGE);
        }
    }

    /** After a refusal: says why the permission is needed, then asks again or opens the app's settings. */
    public static void showPermissionDes(final Activity activity) {
        PermissionDialog dialog = new PermissionDialog(activity);
        dialog.show();
        dialog.setPermissionTitle(activity.getString(UniR.getStringId(activity, "obb_permission_title")));
        // The content string takes the app's name as its format argument.
        dialog.setPermissionContent(activity.getString(UniR.getStringId(activity, "obb_permission_content"),
                DeviceUtil.getAppName(activity)));
        dialog.setOnAgreeClickListener(new PermissionDialog.OnAgreeClickListener() {
            @Override
            public void onAgree(Dialog view) {
                // True means the user refused without blocking further prompts, so a new request
                // can still show the system prompt. False here means it would not appear, so the
                // user must grant the permission in the app's settings.
                if (activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            ObbDownLoad.WRITE_EXTERNAL_STORAGE);
                } else {
                    DeviceUtil.getAppDetailSettingIntent(activity);
                }
            }

            @Override
            public void onCancel(Dialog view) {
            }
        });
    }
}
