package com.ck.sdk.interfaces;

import com.ck.sdk.bean.ShareParams;
import com.ck.sdk.plugin.CKShare;

/**
 * The share plugin (type 4) and the platform shares behind it.
 */
public interface IShare {

    void share(ShareParams params, CKShare.ShareCallback shareCallback);
}
