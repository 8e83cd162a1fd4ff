/*
 * Success and failure callbacks, failures carrying a code and message, for saving personal info
 * and sending phone verification.
 */
package com.aq.sdk.account.view;

public interface IVerifyPhone {

    void savePersonalInfoSuccess();

    void savePersonalInfoFail(String errorCode, String errorStr);

    void sendPhoneVerifySuccess();

    void sendPhoneVerifyFail(String errorCode, String errorStr);
}
