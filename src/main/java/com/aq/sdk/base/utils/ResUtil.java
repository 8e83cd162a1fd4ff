/*
 * Resolves resources by name with getIdentifier in the app's own package, with one thin wrapper
 * per resource type. getStringValue and getViewByRootView build on those ids.
 */
package com.aq.sdk.base.utils;

import android.content.Context;
import android.view.View;

/**
 * Resources looked up by name in the app package; 0 when a name is missing.
 */
public class ResUtil {

    private static int getId(Context context, String name, String type) {
        // It searches the app's package, not the SDK's, so the resource has to be merged into the
        // app.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    /**
     * The string's text, or "" when no string has that name.
     */
    public static String getStringValue(Context context, String name) {
        int id = getStringId(context, name);
        // 0 is never a valid resource id, so here it marks a missing name.
        if (id == 0) {
            LogUtil.e("ResUtil", "string not found: " + name);
            return "";
        }
        return context.getString(id);
    }

    public static View getViewByRootView(View rootView, Context context, String name) {
        return rootView.findViewById(getViewId(context, name));
    }
}
