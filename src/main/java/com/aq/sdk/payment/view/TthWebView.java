/*
 * A WebView with JavaScript and DOM storage switched on. Its client logs every finished page and
 * every load error, and forwards both to the single LoadResultCallBack set with
 * setLoadResultCallBack. Until one is set, events are only logged.
 */
package com.aq.sdk.payment.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.payment.callback.LoadResultCallBack;

/**
 * The TTH pay page. It reports a load error, and the end of the payment: a finished page whose
 * address holds "/callback".
 */
public class TthWebView extends WebView {
   private static final String TAG = "TthWebView";
   private static final String CALLBACK = "/callback";

   private LoadResultCallBack mCallBack;

   @SuppressLint("SetJavaScriptEnabled")
   public TthWebView(Context context) {
      super(context);
      getSettings().setJavaScriptEnabled(true);
      getSettings().setDomStorageEnabled(true);
      setWebViewClient(new WebViewClient() {
         @Override
         public void onPageFinished(WebView view, String url) {
            LogUtil.iT(TAG, "onPageFinished:" + url);
            // Any finished URL that contains "/callback" anywhere counts. If several such pages
            // finish, the callback fires once for each.
            if (mCallBack != null && url != null && url.contains(CALLBACK)) {
               mCallBack.onPageFinished(url);
            }
         }

         @Override
         public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtil.iT(TAG, "onReceivedError:" + errorCode + " " + description);
            if (mCallBack != null) {
               mCallBack.onReceivedError(errorCode, description);
            }
         }
      });
   }

   /**
    * Set this before a page loads. Events that come earlier are only logged.
    */
   public void setLoadResultCallBack(LoadResultCallBack callBack) {
      this.mCallBack = callBack;
   }
}
