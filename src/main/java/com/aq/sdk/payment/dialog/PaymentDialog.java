/*
 * Each way out of the dialog reaches PaymentManager once. A list row dismisses, pays through its
 * plugin, then calls otherPay. The Google row dismisses, then calls googlePay. Back or the close
 * button cancel the dialog, which fires cancelPay.
 */
package com.aq.sdk.payment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.aq.sdk.base.utils.ResUtil;
import com.aq.sdk.model.PayInfo;
import com.aq.sdk.payment.PaymentManager;
import com.aq.sdk.payment.adapter.PaymentAdapter;
import com.aq.sdk.payment.model.Payment;

import java.util.List;

/**
 * The pay-way chooser: a row per plugin way, Google Play when the server offers it. Closing it
 * (close button or Back) cancels the payment.
 */
public class PaymentDialog extends Dialog {

   public PaymentDialog(Activity activity, final List<Payment> payments, final PayInfo payInfo, boolean isGoogle) {
      super(activity);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(ResUtil.getLayoutId(activity, "dialog_payment"));
      // Touching outside the dialog does not close it. Only Back, the close button or a choice end
      // it.
      setCanceledOnTouchOutside(false);
      setOnCancelListener(dialog -> PaymentManager.getInstance().cancelPay());

      ListView list = (ListView) findViewById(ResUtil.getViewId(activity, "lvPayment"));
      list.setAdapter(new PaymentAdapter(activity, payments));
      list.setOnItemClickListener((parent, view, position, id) -> {
         // Uses dismiss, not cancel, because dismiss does not fire the cancel listener; this keeps
         // a chosen payment from being cancelled.
         dismiss();
         Payment payment = payments.get(position);
         // Must come before pay. TthPayment's order request reads payType as its wayId.
         payInfo.setPayType(payment.getPaymentInfo().id);
         payment.getPlugin().pay(payInfo);
         // Runs as soon as the plugin's pay call returns. For TthPayment that is before the order
         // reply has arrived.
         PaymentManager.getInstance().otherPay(payment);
      });

      View google = findViewById(ResUtil.getViewId(activity, "llGooglePay"));
      // The Google row is only hidden, not removed, when isGoogle is false.
      google.setVisibility(isGoogle ? View.VISIBLE : View.GONE);
      google.setOnClickListener(v -> {
         dismiss();
         PaymentManager.getInstance().googlePay();
      });
      findViewById(ResUtil.getViewId(activity, "tvPaymentClose")).setOnClickListener(v -> cancel());
   }
}
