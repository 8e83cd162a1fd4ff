/*
 * Adapts IPay to the GooglePlaySDK singleton: construction initializes it with the activity and
 * CKSDK parameters and records the pay version, and pay delegates straight to it.
 */
package com.ck.sdk;

import android.app.Activity;

import com.ck.sdk.utils.GameState;

/**
 * GooglePlay支付
 */
public class GooglePlayPay implements IPay {


    public GooglePlayPay(Activity activity) {
        //第一步:进行初始化
        GooglePlaySDK.getInstance().initSDK(activity, CKSDK.getInstance().getSDKParams());

        //第二步:设置版本号
        GameState.sdkVersionPay = PayVersion.SDK_VERSION;
    }

    @Override
    public void pay(final PayParams data) {
        GooglePlaySDK.getInstance().pay(data);
    }

}
