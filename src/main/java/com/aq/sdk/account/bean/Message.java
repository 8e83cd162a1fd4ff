/*
 * Holds a ban history and a real-name info flag.
 */
package com.aq.sdk.account.bean;

public class Message {
    public BanHistory banHistory;
    public boolean realNameInfoTag;
}
