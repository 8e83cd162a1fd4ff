/*
 * Small static helpers for the SDK's UI and text: toasts posted to the main thread, URL encoding,
 * tip formatting, cents-to-decimal amounts, clipboard, browser and installed-package checks. None
 * of them keeps state between calls.
 */
package com.aq.sdk.base.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;

public class CommonUtils {

    private static final String TAG = "CommonUtils";

    /**
     * URL-encodes as UTF-8; null gives "".
     */
    public static String toUrlEncoded(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this fallback, which returns the raw text
            // unencoded, is not expected to run.
            return value;
        }
    }

    public static void showToast(Context context, String text) {
        toast(context, text, false);
    }

    public static void centerToast(Context context, String text) {
        toast(context, text, true);
    }

    public static void showToastNetError(Context context) {
        // A missing string resource gives an empty toast, since getStringValue returns "" in that
        // case.
        showToast(context, ResUtil.getStringValue(context, "base_net_tips_text"));
    }

    private static void toast(final Context context, final String text, final boolean center) {
        LogUtil.iT(TAG, "toast:" + text);
        // Posting to the main looper lets callers toast from worker threads; the application
        // context keeps the toast from holding on to an activity.
        new Handler(Looper.getMainLooper()).post(() -> {
            Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
            if (center) {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.show();
        });
    }

    /**
     * The server's tips with its code after it, e.g. "tips(A0410)".
     */
    public static String formatTips(String code, String tips) {
        // Positional indexes put tips first even though code is the first argument.
        return String.format("%1$s(%2$s)", tips, code);
    }

    public static boolean checkApkExist(Context context, String packageName) {
        try {
            // Flags 0 ask for no extra details; only NameNotFoundException is taken to mean the
            // package is absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * An amount in cents as a decimal with two places, e.g. 199 gives "1.99".
     */
    public static String intTo2Point(int cents) {
        // valueOf with scale 2 divides by 100 exactly, with no float rounding: 7 gives "0.07" and
        // -5 gives "-0.05".
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an activity needs the new-task flag, or
        // the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, "openBrowser:" + e);
        }
    }
}
