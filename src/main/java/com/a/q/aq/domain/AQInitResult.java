package com.a.q.aq.domain;

/**
 * Told to IAQSDKListener.onInitResult when the SDK's init has succeeded.
 */
public class AQInitResult {
}
