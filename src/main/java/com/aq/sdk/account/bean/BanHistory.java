package com.aq.sdk.account.bean;

/**
 * A ban for refunded purchases: seconds left, the reason and whom to contact.
 */
public class BanHistory {
    private long timeLeft;
    private String detail;
    private String contactDetails;

    public long getTimeLeft() {
        return timeLeft;
    }

    public String getDetail() {
        return detail;
    }

    public String getContactDetails() {
        return contactDetails;
    }
}
