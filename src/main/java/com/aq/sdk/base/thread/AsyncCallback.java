package com.aq.sdk.base.thread;

/**
 * Result of work run by BaseThread.async.
 */
public interface AsyncCallback<T> {

    void onSuccess(T result);

    void onFailed(Throwable throwable);
}
