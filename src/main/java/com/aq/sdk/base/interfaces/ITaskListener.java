package com.aq.sdk.base.interfaces;

import com.aq.sdk.base.model.ResponseResult;

/**
 * Result of a server request: the parsed reply, or the error that stopped it.
 */
public interface ITaskListener<T> {

    void onSuccess(ResponseResult<T> result);

    void onFailed(Throwable throwable);
}
