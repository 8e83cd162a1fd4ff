/*
 * Static pass-through helpers: each forwards to one display-cutout, window-inset or running-task
 * getter and returns its value unchanged, so the calls sit behind a single class.
 */
package com.torvoto.activity;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.List;

/**
 * The annotation only quiets lint for API 28 calls; callers still need their own SDK level check
 * before using these methods.
 */
@TargetApi(28)
public final class DisplayCutoutHelper{

    public static int getSafeInsetBottom(DisplayCutout cutout ) {
        return cutout.getSafeInsetBottom();
    }

    public static ComponentName getBaseActivity(ActivityManager.RunningTaskInfo runningTaskInfo) {
        return runningTaskInfo.baseActivity;
    }


    public static DisplayCutout getDisplayCutout(WindowInsets insets) {
        return insets.getDisplayCutout();
    }

    public static List getBoundingRects(DisplayCutout cutout) {
        return cutout.getBoundingRects();
    }

    public static int getSafeInsetTop(DisplayCutout cutout) {
        return cutout.getSafeInsetTop();
    }


}
