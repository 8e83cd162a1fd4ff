package com.aq.sdk.share.callback;

import com.aq.sdk.share.constants.ShareType;

/**
 * Result of one share: handed to a target, or cancelled.
 */
public interface ShareCallback {
    void success(ShareType shareType);

    void onFail();
}
