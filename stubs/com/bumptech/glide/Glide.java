// Stand-in for Glide: with(ctx).load(url).placeholder(res).into(imageView) shows the placeholder,
// loads the http(s) or file image on a background thread and shows it; on failure the placeholder stays.
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
