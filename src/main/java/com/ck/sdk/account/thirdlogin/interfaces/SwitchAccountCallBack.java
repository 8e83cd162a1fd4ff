/*
 * Reports whether switching to another account succeeded or failed.
 */
package com.ck.sdk.account.thirdlogin.interfaces;

public interface SwitchAccountCallBack {

    public void switchSuccess();

    public void switchFail();
}
