/*
 * Static helpers that resolve resource ids by name and type in the context's own package through
 * Resources.getIdentifier, and name the active network. getIdentifier returns 0 for an unknown
 * name, so the id getters return 0 then. getStringValue and getViewByRootView pass that 0 on to
 * getString and findViewById.
 */
package com.un.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

/**
 * Looks resources up by name in the app's package, and names the current network type.
 */
public class UNUtil {

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static View getViewByRootView(View rootView, Activity context, String name) {
        return rootView.findViewById(getId(context, name, "id"));
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    public static String getStringValue(Context context, String name) {
        return context.getString(getId(context, name, "string"));
    }

    /**
     * "WIFI", "Mobile", the type name of another connection, or "No_Network".
     */
    public static String getNetworkState(Activity context) {
        if (context == null) {
            return "No_Network";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is still connecting also counts as "No_Network".
        if (info == null || !info.isConnected()) {
            return "No_Network";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "Mobile";
        }
        // Any other connected type is named by the platform's own type name.
        return info.getTypeName();
    }
}
