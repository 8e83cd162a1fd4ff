/*
 * Forwards each of the three Application callbacks (base context attach, create, configuration
 * change) to the AbMixSdk singleton, always after the framework's own handling through super.
 */
package com.a.q.aq;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.aq.sdk.AbMixSdk;

/**
 * The game's Application base: hands the application's start and configuration to the SDK.
 */
public class AQApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The SDK gets both this Application and the raw base context, before onCreate has run.
        AbMixSdk.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AbMixSdk.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AbMixSdk.getInstance().onAppConfigurationChanged(this, newConfig);
    }
}
