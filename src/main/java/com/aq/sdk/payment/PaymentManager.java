/*
 * Fetches the payment ways offered to the current user from the server and decides how the
 * purchase continues. Each way's channel code is mapped through PaymentType to a plugin class,
 * which PluginFactory loads. The result is one of three: the googlePay callback, a direct payment
 * through a single loaded plugin, or a PaymentDialog to choose from several. invokePayments stores
 * the callback that every outcome reports to, so it has to run first; until then cancelPay,
 * googlePay and otherPay do nothing.
 */
package com.aq.sdk.payment;

import android.app.Activity;
import android.text.TextUtils;

import com.aq.sdk.base.NetApiClient;
import com.aq.sdk.base.factory.PluginFactory;
import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.model.ResponseResult;
import com.aq.sdk.base.pay.model.PaymentInfo;
import com.aq.sdk.base.pay.model.PaymentsRequestData;
import com.aq.sdk.base.pay.model.PaymentsResponseData;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.internal.AbSdkImpl;
import com.aq.sdk.itfaces.IPluginPay;
import com.aq.sdk.model.PayInfo;
import com.aq.sdk.model.UserRoleInfo;
import com.aq.sdk.payment.callback.PaymentCallback;
import com.aq.sdk.payment.constant.PaymentType;
import com.aq.sdk.payment.dialog.PaymentDialog;
import com.aq.sdk.payment.model.Payment;
import com.aq.sdk.plug.AppUser;

import java.util.ArrayList;
import java.util.List;

public class PaymentManager {
   private static final String TAG = PaymentManager.class.getSimpleName();

   /**
    * Created lazily on the first getInstance call and reused after that.
    */
   public static PaymentManager instance ;

   /**
    * Replaced on every invokePayments call, so results go to the caller of the latest request.
    */
   private PaymentCallback mCallback;

   private PaymentManager() {
   }

   public static PaymentManager getInstance() {
      if (instance == null) {
         instance = new PaymentManager();
      }
      return instance;
   }

   public void invokePayments(Activity activity, PayInfo payInfo, PaymentCallback callback) {
      this.mCallback = callback;
      getPayments(activity,payInfo);
   }

   private void getPayments(final Activity activity, final PayInfo payInfo) {
      NetApiClient.getPayments(activity, getPaymentsRequestData(), new ITaskListener<PaymentsResponseData>() {
         @Override
         public void onSuccess(ResponseResult<PaymentsResponseData> result) {
            // An unsuccessful response falls through to googlePay below, the same as a failed
            // request.
            if (result.success()) {
               List<PaymentInfo> businessWayVoList = result.data.businessWayList;
               if (businessWayVoList == null || businessWayVoList.isEmpty()) {
                  // No payment ways returned: fall back to Google pay
                  googlePay();
               } else {
                  // True when any returned way has the CHANNEL id, 141.
                  boolean isGoogle = containChannelPay(businessWayVoList);
                  // A list holding only the id-141 way goes straight to googlePay without loading
                  // any plugin.
                  if (isGoogle && businessWayVoList.size()==1) {
                     googlePay();
                     return;
                  }
                  // Ways whose code maps to an empty class name, such as CHANNEL and MY_CARD, or
                  // whose plugin fails to load, are dropped here.
                  List<Payment> payments = invokePayments(activity, businessWayVoList);
                  if(!payments.isEmpty()){
                     // For a list [153], this pays directly with the tth plugin. For [141, 153],
                     // payments still holds one entry, but isGoogle is true, so the dialog is
                     // shown and is told that the googlePay option exists.
                     if(payments.size() == 1 && !isGoogle){
                        Payment payment = payments.get(0);
                        // The chosen way's id is set as the pay type before pay() runs, so the
                        // plugin receives it.
                        payInfo.setPayType(payment.getPaymentInfo().id);
                        payment.getPlugin().pay(payInfo);
                        otherPay(payment);
                     }else{
                        new PaymentDialog(activity,payments,payInfo,isGoogle).show();
                     }
                  }else{
                     // No loadable payment plugin: fall back to Google pay
                     googlePay();
                  }
               }
            } else {
               googlePay();
            }
         }

         @Override
         public void onFailed(Throwable e) {
            LogUtil.iT(TAG, "onFailed:" + e.toString());
            // A failed request falls back to Google pay, like an unsuccessful response.
            googlePay();
         }
      });
   }

   /**
    * User id and token always come from the SDK. The role and server fields stay unset when no
    * extra role data has been stored.
    */
   private static PaymentsRequestData getPaymentsRequestData() {
      PaymentsRequestData payRequestData = new PaymentsRequestData();
      payRequestData.userId = AbSdkImpl.getInstance().getUserId();
      payRequestData.token = AbSdkImpl.getInstance().getToken();
      UserRoleInfo data = AppUser.getInstance().getExtraData();
      if (data != null) {
         payRequestData.roleId = data.getRoleId();
         // The server id is sent as a string.
         payRequestData.serverId = String.valueOf(data.getServerId());
         payRequestData.roleLevel = data.getRoleLevel();
      }
      return payRequestData;
   }

   private boolean containChannelPay(List<PaymentInfo> data){
      for (PaymentInfo vo:data){
         if(PaymentType.CHANNEL.getPayWayId() == vo.id) return true;
      }
      return false;
   }


   private List<Payment> invokePayments(Activity activity, List<PaymentInfo> data) {
      List<Payment> payments = new ArrayList<>();
      for (PaymentInfo vo:data){
         String className = getClassNameByChannelCode(vo.code);
         if(!TextUtils.isEmpty(className)){
            IPluginPay plugin = (IPluginPay) PluginFactory.getInstance().loadObject(className,activity);
            if(plugin != null){
               payments.add(new Payment(vo,plugin));
            }
         }
      }
      return payments;
   }


   /**
    * Returns the class name of the first type whose code matches, or an empty string when none
    * matches. equals is called on the enum's code, so a null channelCode gives an empty string
    * instead of throwing.
    */
   public String getClassNameByChannelCode(String channelCode){
      PaymentType[] values = PaymentType.values();
      for (PaymentType type:values){
         if(type.getChannelCode().equals(channelCode)){
            return type.getClassName();
         }
      }
      return "";
   }

   public void cancelPay(){
      // Each of these forwarders is a no-op when no callback has been set.
      if(mCallback != null){
         mCallback.cancelPay();
      }
   }

   public void googlePay(){
      if(mCallback != null){
         mCallback.googlePay();
      }
   }

   public void otherPay(Payment payment){
      if(mCallback != null){
         mCallback.otherPay(payment);
      }
   }
}
