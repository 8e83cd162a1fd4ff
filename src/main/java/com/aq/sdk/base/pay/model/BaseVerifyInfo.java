package com.aq.sdk.base.pay.model;

/**
 * What a channel sends to have its order placed; the base carries nothing, channels extend it.
 */
public class BaseVerifyInfo {
}
