package com.aq.sdk.payment.callback;

/**
 * End of a web payment page: it failed to load, or it reached its callback page.
 */
public interface LoadResultCallBack {
   void onReceivedError(int errorCode, String description);

   void onPageFinished(String callbackUrl);
}
