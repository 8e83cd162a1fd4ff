/*
 * Static helpers that read device, OS, network, locale and package facts from Build, the
 * connectivity service and the package manager. Lookups that can fail fall back to a neutral value
 * instead of throwing. No network gives "NONE" or false, a missing package gives "" or 0, and any
 * error while hashing the signing certificate gives an empty string.
 */
package com.ck.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * Device and app facts sent with requests and events.
 */
public class DeviceUtil {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** Opens this app's page in the system settings (to grant a refused permission). */
    public static void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Needed because the context may not be an Activity, and starting an activity from a
        // non-Activity context without a new task throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }

    /** The API level, e.g. "35". */
    public static String getMobileOSLevel() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /** The release name, e.g. "15". */
    public static String getMobileOS() {
        return Build.VERSION.RELEASE;
    }

    /** "WIFI", "MOBILE", … or "NONE". */
    public static String getNetType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? "NONE" : info.getTypeName();
    }

    public static boolean isNetWorkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network can be active but still connecting, so isConnected() is checked as well.
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context, 0);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context, 0);
        return info == null ? 0 : info.versionCode;
    }

    /** Language and country, e.g. "zh_CN". */
    public static String getlanCountry(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // The country part can be empty, which gives a value such as "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static String getCpuInfo() {
        // The first ABI is the device's most preferred one, e.g. "arm64-v8a"; an empty list gives
        // "".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /** MD5 (hex) of the app's signing certificate. */
    public static String getSignMd5(Context context) {
        PackageInfo info = packageInfo(context, PackageManager.GET_SIGNATURES);
        // Only the first signature is hashed; no package info or no signatures gives "".
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray())) {
                // Each byte becomes two lowercase hex digits and is treated as unsigned (byte -1
                // gives "ff"), so the 16-byte MD5 digest yields a 32-character string.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static PackageInfo packageInfo(Context context, int flags) {
        try {
            // flags is 0 for version data or GET_SIGNATURES for the certificate. A package that
            // cannot be found gives null, which every caller here maps to a default.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
