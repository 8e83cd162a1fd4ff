package com.aq.sdk.account.view;

/**
 * Result of one request.
 */
public interface INormalView<T> {
    void success(T result);

    void fail(String errorCode, String errorMsg);
}
