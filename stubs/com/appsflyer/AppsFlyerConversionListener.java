// Stand-in for the AppsFlyer SDK's conversion listener. Both the older callbacks
// (onInstallConversion*) and the newer ones (onConversionData*) are here, as defaults.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    default void onConversionDataSuccess(Map<String, Object> conversionData) { }

    default void onConversionDataFail(String errorMessage) { }

    default void onInstallConversionDataLoaded(Map<String, String> conversionData) { }

    default void onInstallConversionFailure(String errorMessage) { }

    default void onAppOpenAttribution(Map<String, String> attributionData) { }

    default void onAttributionFailure(String errorMessage) { }
}
