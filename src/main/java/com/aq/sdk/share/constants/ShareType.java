package com.aq.sdk.share.constants;

/**
 * The share targets of the dialog.
 */
public enum ShareType {
    SHARE_TYPE_FB,
    SHARE_TYPE_LINE,
    SHARE_TYPE_INS,
    SHARE_TYPE_TALK,
    SHARE_TYPE_TWITTER
}
