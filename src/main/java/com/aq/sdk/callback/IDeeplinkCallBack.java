package com.aq.sdk.callback;

/**
 * Gets the deep link the app was opened with (AppUser.onInitIntent).
 */
public interface IDeeplinkCallBack {
    void deeplinkContinueUserActivity(String msg);
}
