package com.aq.sdk.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aq.sdk.account.network.AccountUrl;
import com.aq.sdk.base.utils.ResUtil;

/**
 * The customer service web page (AccountUrl.getServiceUrl).
 */
public class WebServiceActivity extends Activity {

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, WebServiceActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "activity_web_service"));
        WebView webView = findViewById(ResUtil.getViewId(this, "wv_service"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(AccountUrl.getServiceUrl(this));
    }
}
