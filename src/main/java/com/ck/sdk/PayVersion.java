/*
 * Holds the payment SDK version string that GooglePlayPay copies into GameState.
 */
package com.ck.sdk;

/**
 * 支付SDK版本号
 */
public class PayVersion {

    public static String SDK_VERSION = "v1.0.1"; //版本号
    public static String SDK_VERSION_DES = "onPause和onResume中处理广播事件代码去掉,注销广播放在onDestroy中"; //支持个版本的更改描述

}
