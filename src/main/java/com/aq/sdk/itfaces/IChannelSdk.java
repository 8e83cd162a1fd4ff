package com.aq.sdk.itfaces;

import android.app.Activity;

import com.aq.sdk.base.model.SdkConfig;
import com.aq.sdk.model.PayInfo;

/**
 * A channel's SDK behind a pay plugin.
 */
public interface IChannelSdk {
    void initSdk(Activity context, SdkConfig sdkConfig);

    void pay(PayInfo payInfo);
}
