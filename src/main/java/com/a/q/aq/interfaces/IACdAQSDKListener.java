package com.a.q.aq.interfaces;

import com.aq.sdk.callback.IAdvertisementCallBack;
import com.ck.sdk.interfaces.ACdCKSDKListener;

/**
 * The game's ad listener (GameClientApi.initAD): the ad callbacks, each naming the platform and
 * ad type; handed to the SDK as its IAdvertisementCallBack.
 */
public interface IACdAQSDKListener extends ACdCKSDKListener, IAdvertisementCallBack {
}
