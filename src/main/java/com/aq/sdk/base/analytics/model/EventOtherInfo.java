package com.aq.sdk.base.analytics.model;

/**
 * Error details sent with an event.
 */
public class EventOtherInfo {
    public String errCode;
    public String errMsg;
}
