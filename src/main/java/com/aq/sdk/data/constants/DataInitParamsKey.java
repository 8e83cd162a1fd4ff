/*
 * Holds the key names read from the SDK config, which must match the stored keys character for
 * character. DataStrategyFactory loads a platform when the value under APPSFLYER_APP_KEY,
 * FB_APP_ID or TT_APP_ID is non-empty, with FB_APP_ID also needing its open flag.
 */
package com.aq.sdk.data.constants;

/**
 * 数据统计初始化共用参数key值定义类
 * AppsFlyerAppKey、FackBooKAappId、ttAppId、AdjustAppToken
 *
 */

public class DataInitParamsKey {


    // -----------------------------AppsFlyerSdk---------------------------------

    public static final String APPSFLYER_APP_KEY = "AppsFlyerAppKey";

    // ---------------------------------Adjust--------------------------------------
    public static final String ADJUST_APP_TOKEN_KEY = "AdjustAppToken";

    // -------------------------------FacebookSdk----------------------------------
    public static final String FB_APP_ID = "FackBooKAappId";


    public static final String KEY_MOPUB = "mopub";

    public static final String KEY_IRONSOURCE = "ironsource";


    // -----------------------------TikTokSdk-----------------------------------------
    public static final String TT_APP_ID = "ttAppId";


}
