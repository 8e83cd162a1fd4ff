/*
 * Plain flags that start as false. AppShareAll sets each one from its own config key, so a fresh
 * object enables no target.
 */
package com.aq.sdk.share.bean;

/**
 * Which share targets the dialog shows.
 */
public class ShareSwitchConfig {
    public boolean shareFacebook;
    public boolean shareLine;
    public boolean shareInstagram;
    public boolean shareKakaoTalk;
    public boolean shareTwitter;

    @Override
    public String toString() {
        return "ShareSwitchConfig{fb=" + shareFacebook + ", line=" + shareLine + ", ins=" + shareInstagram
                + ", talk=" + shareKakaoTalk + ", twitter=" + shareTwitter + "}";
    }
}
