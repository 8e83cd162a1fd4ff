// Stand-in for Glide's RequestManager.
package com.bumptech.glide;

import android.widget.ImageView;

public class RequestManager {
    RequestManager() {
    }

    public RequestBuilder load(String url) {
        return new RequestBuilder(url);
    }

    public void clear(ImageView view) {
        RequestBuilder.clear(view);
    }
}
