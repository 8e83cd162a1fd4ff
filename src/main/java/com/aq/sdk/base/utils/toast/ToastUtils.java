/*
 * Keeps static settings that every show call shares: the application from init, plus an optional
 * layout and gravity. show does nothing until init has run. The settings are read when the posted
 * toast runs, so a change also reaches toasts that are already posted but not yet shown.
 */
package com.aq.sdk.base.utils.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts from anywhere, on the application context given to init. A view set with setView shows
 * the text in its TextView with id android:id/message.
 */
public class ToastUtils {

    private static Application sApplication;
    /**
     * 0 means the platform's default toast view is used.
     */
    private static int sLayoutId;
    /**
     * -1 means the platform's default position is kept.
     */
    private static int sGravity = -1;

    public static void init(Application application) {
        sApplication = application;
    }

    public static void setView(int layoutId) {
        sLayoutId = layoutId;
    }

    public static void setGravity(int gravity) {
        sGravity = gravity;
    }

    public static void show(final CharSequence text) {
        if (sApplication == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            Toast toast = Toast.makeText(sApplication, text, Toast.LENGTH_SHORT);
            if (sLayoutId != 0) {
                // It is inflated with no parent, so the layout root's layout parameters are
                // ignored.
                View view = LayoutInflater.from(sApplication).inflate(sLayoutId, null);
                TextView message = view.findViewById(android.R.id.message);
                if (message != null) {
                    message.setText(text);
                }
                toast.setView(view);
            }
            if (sGravity != -1) {
                toast.setGravity(sGravity, 0, 0);
            }
            toast.show();
        });
    }
}
