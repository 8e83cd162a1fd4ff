/*
 * Reports the creator code lookup: alreadyBound and unBound each carry the server's response data,
 * and error carries a code and a message.
 */
package com.aq.sdk.account.callback;

import com.aq.sdk.account.network.bean.CreatorCodeResponseData;

/**
 * Result of CreatorCodeManager.getCreatorCodeInfo.
 */
public interface CreatorCodeCallback {
    void alreadyBound(CreatorCodeResponseData responseData);

    void unBound(CreatorCodeResponseData responseData);

    void error(String code, String message);
}
