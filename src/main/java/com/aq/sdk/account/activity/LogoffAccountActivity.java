/*
 * Shows the account deletion page in a WebView for one user and token, and calls the caller's
 * callback when the screen is destroyed. open() keeps the callback in a static field because it
 * cannot travel in the Intent, and passes the ids as extras that onCreate reads to build the URL.
 */
package com.aq.sdk.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aq.sdk.account.callback.LogoffCallback;
import com.aq.sdk.account.network.AccountUrl;
import com.aq.sdk.base.utils.ResUtil;

/**
 * The account deletion web page (AccountUrl.getLogoffUrl); closing it tells the callback.
 */
public class LogoffAccountActivity extends Activity {

    private static final String EXTRA_USER_ID = "userId";
    private static final String EXTRA_TOKEN = "token";
    /**
     * Holds one callback: a second open() replaces the first, and onDestroy clears it after
     * logoffClose so the call happens at most once.
     */
    private static LogoffCallback sCallback;

    public static void open(Activity activity, String userId, String token, LogoffCallback callback) {
        sCallback = callback;
        Intent intent = new Intent(activity, LogoffAccountActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_TOKEN, token);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "activity_logoff_account"));
        WebView webView = findViewById(ResUtil.getViewId(this, "web_logoff_account"));
        // JavaScript is on for the page, and a plain WebViewClient keeps its links inside this
        // WebView instead of handing them to another app.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(AccountUrl.getLogoffUrl(this, getIntent().getStringExtra(EXTRA_USER_ID),
                getIntent().getStringExtra(EXTRA_TOKEN)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sCallback != null) {
            sCallback.logoffClose();
            sCallback = null;
        }
    }
}
