package com.aq.sdk.callback;

import com.ck.sdk.interfaces.ACdCKSDKListener;

// The rewarded video callbacks: those of com.ck.sdk's ad module (plugin.CKACD), which plays the videos.
public interface IAdvertisementCallBack extends ACdCKSDKListener {
}
