/*
 * A WebView that turns on JavaScript and DOM storage and keeps navigation inside itself. Both the
 * code constructor and the layout constructor apply the same setup.
 */
package com.ck.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView of the SDK's web pages: scripts on, links open inside it.
 */
public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        super(context);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // DOM storage lets pages use localStorage and sessionStorage.
        getSettings().setDomStorageEnabled(true);
        // With a WebViewClient set, clicked links load in this view instead of in an external
        // browser.
        setWebViewClient(new WebViewClient());
    }
}
