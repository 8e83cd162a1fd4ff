package com.aq.sdk.payment.model;

import com.aq.sdk.base.pay.model.PaymentInfo;
import com.aq.sdk.itfaces.IPluginPay;

/**
 * A pay way from the server with the plugin that pays by it.
 */
public class Payment {
   private final PaymentInfo paymentInfo;
   private final IPluginPay plugin;

   public Payment(PaymentInfo paymentInfo, IPluginPay plugin) {
      this.paymentInfo = paymentInfo;
      this.plugin = plugin;
   }

   public PaymentInfo getPaymentInfo() {
      return paymentInfo;
   }

   public IPluginPay getPlugin() {
      return plugin;
   }
}
