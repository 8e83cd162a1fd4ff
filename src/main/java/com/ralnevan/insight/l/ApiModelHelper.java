/*
 * Static one-line wrappers, each around a single Android framework call: starting a foreground
 * service with a service type, setting a window's display cutout mode, and creating a content-URI
 * job trigger or a tracing config builder.
 */
package com.ralnevan.insight.l;

import android.app.Notification;
import android.app.job.JobInfo;
import android.net.Uri;
import android.view.WindowManager;
import android.webkit.TracingConfig;

import androidx.work.impl.foreground.SystemForegroundService;

public final class ApiModelHelper {
    public static void noOp() {

    }

    public static void startForeground(SystemForegroundService service, int notificationId, Notification notification, int foregroundServiceType) {
        // Both go unchanged to startForeground.
        service.startForeground(notificationId, notification, foregroundServiceType);
    }

    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams, int mode) {
        // Only the field is written. A window picks up the change once these params are applied to
        // it.
        layoutParams.layoutInDisplayCutoutMode = mode;
    }

    public static JobInfo.TriggerContentUri createTriggerContentUri(Uri uri, int flags) {
        return new JobInfo.TriggerContentUri(uri, flags);
    }

    public static TracingConfig.Builder createTracingConfigBuilder() {
        return new TracingConfig.Builder();
    }
}
