package com.aq.sdk.payment.constant;

/**
 * Links each payment way id from the server to its channel code and its plugin class name.
 */
public enum PaymentType {
   /**
    * An empty class name means PaymentManager loads no plugin for that way.
    */
   CHANNEL(141,"google",""),
   TTH(153,"tth","com.aq.sdk.payment.imp.TthPayment"),
   MY_CARD(132,"myCard","");
   PaymentType(int payWayId,String channelCode,String className) {
      this.payWayId = payWayId;
      this.channelCode = channelCode;
      this.className = className;
   }
   private final  int payWayId;
   private final String channelCode;
   private final String className;

   public int getPayWayId() {
      return payWayId;
   }

   public String getChannelCode() {
      return channelCode;
   }

   public String getClassName() {
      return className;
   }
}
