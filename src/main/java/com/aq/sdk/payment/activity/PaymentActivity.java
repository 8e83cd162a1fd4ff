/*
 * Hosts a full-screen web page for a TTH payment. startPaymentActivity writes the pay info, type
 * and URL into static fields before launching, and onCreate reads them back, so that call order is
 * required. Any type other than TTH leaves the layout empty. A load error, a finished page, or a
 * confirmed exit on back all lead to backGame, which closes the screen and asks GooglePlaySdk to
 * check the order.
 */
package com.aq.sdk.payment.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.aq.sdk.GooglePlaySdk;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.ResUtil;
import com.aq.sdk.model.PayInfo;
import com.aq.sdk.payment.callback.LoadResultCallBack;
import com.aq.sdk.payment.constant.PaymentType;
import com.aq.sdk.payment.view.TthWebView;

public class PaymentActivity extends Activity{
   private static final String TAG = PaymentActivity.class.getSimpleName();
   /**
    * These static fields are shared by the static launcher and the activity instance, and each
    * launch overwrites them.
    */
   private static PaymentType sPaymentType;

   private static String mUrl;

   private static PayInfo sPayInfo;

   private FrameLayout mLayout;
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(ResUtil.getLayoutId(this, "activity_payment"));
      initView();
   }
   private void initView() {
      mLayout = (FrameLayout) findViewById(ResUtil.getViewId(this, "frLayout"));
      // Only the TTH type gets a web view. For the other types, only the back button and its
      // dialog can leave the screen.
      if (sPaymentType == PaymentType.TTH) {
            TthWebView view = new TthWebView(this);
            // The fullscreen flag is set first, then the window is sized to the display's full
            // width and height.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.width = defaultDisplay.getWidth();
            attributes.height = defaultDisplay.getHeight();
            getWindow().setAttributes(attributes);

            mLayout.addView(view);
            // With a null or empty URL, the view is added but no page is loaded.
            if (!TextUtils.isEmpty(mUrl)) {
               view.loadUrl(mUrl);
            }
            setLoadResultCallback(view);
      }
   }

   private void setLoadResultCallback(TthWebView view) {
      // Both results end the same way. The error code, description and callback URL do not change
      // the path taken.
      view.setLoadResultCallBack(new LoadResultCallBack() {
         @Override
         public void onReceivedError(int errorCode, String description) {
            LogUtil.iT(TAG, "发生错误，即将回到游戏");
            backGame();
         }

         @Override
         public void onPageFinished(String callbackUrl) {
            backGame();
         }
      });
   }

   private void backGame() {
      LogUtil.iT(TAG, "backGame");
      // The activity is finished before the order check starts, so control returns to the game
      // screen.
      finish();
      GooglePlaySdk.getInstance().checkOrder();
   }

   public static void startPaymentActivity(Activity activity,PayInfo payInfo, PaymentType type, String url){
      sPayInfo = payInfo;
      sPaymentType = type;
      mUrl = url;
      Intent intent = new Intent(activity,PaymentActivity.class);
      activity.startActivity(intent);
   }

   @Override
   public void onBackPressed() {
      exit();
   }

   private void exit() {
      AlertDialog dialog = new AlertDialog.Builder(this)
              .setMessage("Thoát khỏi cửa sổ nạp")
              .setNegativeButton("Huỷ", new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                    LogUtil.iT(TAG, "取消退出支付界面");
                 }
              }).setPositiveButton("Xác nhận", new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                    LogUtil.iT(TAG, "退出支付界面");
                    dialog.cancel();
                    backGame();
                 }
              }).create();
      // Touching outside the dialog does not dismiss it. The negative button only logs and lets
      // the dialog close.
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();
   }

}
