package com.aq.sdk.data.listener;

/**
 * Handed to a platform's onApplicationCreate; no platform of this version reports back through it.
 */
public interface IApplicationOnCreateCallBack {
}
