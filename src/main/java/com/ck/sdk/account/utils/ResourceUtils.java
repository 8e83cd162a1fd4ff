/*
 * Looks up resource ids by name for views, layouts, strings and styles. Each method passes
 * straight to the matching UniR lookup, so callers work from resource names only.
 */
package com.ck.sdk.account.utils;

import android.content.Context;

import com.ck.sdk.utils.UniR;

/**
 * Resource ids by name (0 when there is none).
 */
public class ResourceUtils {

    public static int getId(Context context, String name) {
        return UniR.getViewID(context, name);
    }

    public static int getLayoutId(Context context, String name) {
        return UniR.getLayoutId(context, name);
    }

    public static int getStringId(Context context, String name) {
        return UniR.getStringId(context, name);
    }

    public static int getStyleId(Context context, String name) {
        return UniR.getStyleId(context, name);
    }
}
