// Stand-in for the publisher's FileDownloader fork's UniR: resource ids by name (0 if absent).
package org.wlf.filedownloader.util;

import android.content.Context;

public class UniR {
    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }
}
