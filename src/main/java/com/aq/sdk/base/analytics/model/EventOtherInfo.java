package com.aq.sdk.base.analytics.model;

/**
 * Sent with an event: the user it concerns (else the logged-in user), error details, the order.
 */
public class EventOtherInfo {
    public String userId;
    public String errCode;
    public String errMsg;
    public Object payInfo;
}
