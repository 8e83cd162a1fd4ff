package com.ck.sdk.interfaces;

/**
 * Gets the deeplink the app was opened with.
 */
public interface DeeplinkListener {

    void deeplinkContinueUserActivity(String message);
}
