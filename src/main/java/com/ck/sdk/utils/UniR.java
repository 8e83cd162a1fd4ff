/*
 * Resolves resource ids by name and type through Resources.getIdentifier, looking only in the
 * given context's own package. Each public method fixes the type string. The overloads without a
 * context use the application held by CKSDK, so that application must already be set.
 */
package com.ck.sdk.utils;

import android.content.Context;

import com.ck.sdk.CKSDK;

/**
 * Resource ids by name (0 when there is none); without a context the SDK's application is used.
 */
public class UniR {

    private static int id(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers must
        // check for 0 before using the id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static Context app() {
        return CKSDK.getInstance().getApplication();
    }

    public static int getStringId(String name) {
        return id(app(), name, "string");
    }

    public static int getStringId(Context context, String name) {
        return id(context, name, "string");
    }

    public static int getLayoutId(String name) {
        return id(app(), name, "layout");
    }

    public static int getLayoutId(Context context, String name) {
        return id(context, name, "layout");
    }

    public static int getViewID(String name) {
        return id(app(), name, "id");
    }

    public static int getViewID(Context context, String name) {
        return id(context, name, "id");
    }

    public static int getStyleId(String name) {
        return id(app(), name, "style");
    }

    public static int getStyleId(Context context, String name) {
        return id(context, name, "style");
    }

    public static int getDrawableId(String name) {
        return id(app(), name, "drawable");
    }

    public static int getRawId(String name) {
        return id(app(), name, "raw");
    }

    public static int getDimenId(String name) {
        return id(app(), name, "dimen");
    }
}
