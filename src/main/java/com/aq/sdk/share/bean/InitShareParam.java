package com.aq.sdk.share.bean;

/**
 * Share set-up: the Facebook app id (empty: no Facebook share).
 */
public class InitShareParam {
    public String fbAppId;

    @Override
    public String toString() {
        return "InitShareParam{fbAppId=" + fbAppId + "}";
    }
}
