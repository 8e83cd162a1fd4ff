/*
 * Generic callback that gets either a typed result or an error message.
 */
package com.ck.sdk.account.callback;

public interface IResponseListener<Result> {
    public void success(Result result);
    public void fail(String errorMsg);
}
