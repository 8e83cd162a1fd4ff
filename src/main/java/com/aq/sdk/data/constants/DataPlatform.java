/*
 * Pairs each analytics platform with the class name DataStrategyFactory loads by reflection, so
 * each string must name a class with a public no-argument constructor.
 */
package com.aq.sdk.data.constants;

/**
 * 数据统计所有平台
 *
 */
public enum DataPlatform {

    ADJUST("com.aq.sdk.data.impl.AdjustSdkEvent"),
    FB("com.aq.sdk.data.impl.FbSdkEvent"),
    AF("com.aq.sdk.data.impl.AppFlyerSdkEvent"),
    TIK_TOK("com.aq.sdk.data.impl.TikTokSdkEvent"),
    FIREBASE("com.aq.sdk.data.impl.FirebaseSdkEvent");

    private String mValue;

    DataPlatform(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
