package com.aq.sdk.itfaces;

import android.content.Context;

/**
 * A class named in meta-data under a key containing "_AQApplication"; told of the application's attachBaseContext.
 */
public interface IApplicationListener {
    void onProxyAttachBaseContext(Context context);
}
