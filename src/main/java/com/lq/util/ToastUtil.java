/*
 * Keeps one shared instance that remembers the Activity passed to the latest getInstance call.
 * showPosition builds a toast from a layout looked up by name and shows it on that Activity's UI
 * thread.
 */
package com.lq.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.un.sdk.util.UNUtil;

/**
 * Shows a message in the new_data_toast layout, centred on the screen.
 */
public class ToastUtil {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ToastUtil instance;
    private Activity mContext;

    private ToastUtil() {
    }

    public static ToastUtil getInstance(Activity context) {
        if (instance == null) {
            instance = new ToastUtil();
        }
        // Each call replaces the stored Activity, so showPosition uses the one given last.
        instance.mContext = context;
        return instance;
    }

    public void showPosition(String message) {
        // The Activity is copied into a local so the posted lambda uses the one current at this
        // call, even if getInstance runs again before it executes.
        final Activity context = mContext;
        context.runOnUiThread(() -> {
            // Inflation uses the Activity, while the toast below is built on the application
            // context.
            View view = LayoutInflater.from(context).inflate(UNUtil.getLayoutId(context, "new_data_toast"), null);
            TextView tvMessage = (TextView) UNUtil.getViewByRootView(view, context, "new_data_toast_message");
            tvMessage.setText(message);
            Toast toast = new Toast(context.getApplicationContext());
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            // Gravity.CENTER with offsets 0, 0 puts the toast in the middle of the screen.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        });
    }
}
