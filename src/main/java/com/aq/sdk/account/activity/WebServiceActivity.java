/*
 * Shows a web page in a full-screen activity with JavaScript turned on. Callers start it through
 * open, which may put a page address in the intent. onCreate reads that extra back and loads
 * AccountUrl.getServiceUrl instead when the extra is null or empty.
 */
package com.aq.sdk.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aq.sdk.account.network.AccountUrl;
import com.aq.sdk.base.utils.ResUtil;

/**
 * The customer service web page (AccountUrl.getServiceUrl, or a page the game names).
 */
public class WebServiceActivity extends Activity {

    private static final String EXTRA_URL = "url";

    public static void open(Activity activity) {
        // A null url makes onCreate load the default service page.
        open(activity, null);
    }

    public static void open(Activity activity, String url) {
        activity.startActivity(new Intent(activity, WebServiceActivity.class).putExtra(EXTRA_URL, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "activity_web_service"));
        WebView webView = findViewById(ResUtil.getViewId(this, "wv_service"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(EXTRA_URL);
        webView.loadUrl(TextUtils.isEmpty(url) ? AccountUrl.getServiceUrl(this) : url);
    }
}
