/*
 * Callbacks for ad lifecycle events, each given a platform code and ad type, and an error message
 * on load failure.
 */
package com.ck.sdk.interfaces;

public interface ACdCKSDKListener {

    void onLoadSuccess(int platform, String type);

    void onLoadFail(int platform, String type, String message);

    void onShowAd(int platform, String type);

    void onCloseAd(int platform, String type);

    void onSkippedVideo(int platform, String type);

    void onCompleteAd(int platform, String type);
}
