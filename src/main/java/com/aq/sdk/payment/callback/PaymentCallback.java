/*
 * Receives the outcome chosen by PaymentManager: cancel, googlePay, or another way.
 */
package com.aq.sdk.payment.callback;

import com.aq.sdk.payment.model.Payment;

public interface PaymentCallback {
   void cancelPay();
   void googlePay();
   void otherPay(Payment payment);
}
