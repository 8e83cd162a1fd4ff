package com.ck.sdk.interfaces;

/**
 * A payment made outside the pay plugin.
 */
public interface ThirdPay {

    interface Callback {

        void onPaySuccess();

        void onPayFailed();
    }
}
