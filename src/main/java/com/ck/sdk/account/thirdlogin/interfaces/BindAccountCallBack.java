/*
 * Receives the outcome of binding a third-party account: the id and flag, or failure.
 */
package com.ck.sdk.account.thirdlogin.interfaces;

public interface BindAccountCallBack {

    public void bindSuccess(long thirdId, boolean isBindSuc);

    public void bindFail();

}
