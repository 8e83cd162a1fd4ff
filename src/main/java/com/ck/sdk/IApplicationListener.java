package com.ck.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application-stage hook of a plugin; the ck config names it as ApplicationListener.
 */
public interface IApplicationListener {

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyAttachBaseContext(Context base);
}
