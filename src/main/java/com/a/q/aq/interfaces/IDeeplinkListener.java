package com.a.q.aq.interfaces;

import com.aq.sdk.callback.IDeeplinkCallBack;

/**
 * Gets the deep link the app was opened with: deeplinkContinueUserActivity(link).
 */
public interface IDeeplinkListener extends IDeeplinkCallBack {
}
