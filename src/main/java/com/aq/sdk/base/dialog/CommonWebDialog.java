/*
 * Builds the whole page in the constructor. It loads the layout, enables JavaScript and DOM
 * storage, keeps navigation inside the WebView, wires the close button and then loads the url.
 * File picks are a two-step hand-off. onShowFileChooser stores the page's callback and starts the
 * chooser intent. The hosting activity must then forward its onActivityResult to this dialog so
 * the callback receives the chosen Uris.
 */
package com.aq.sdk.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.ResUtil;
import com.aq.sdk.base.webactivities.WebActivityManager;

/**
 * A full-screen web page with a close button. A file the page asks for is picked through the
 * activity and comes back through onActivityResult. Closing tells WebActivityManager.
 */
public class CommonWebDialog extends Dialog {

    private static final String TAG = "CommonWebDialog";
    /**
     * The activity must pass this request code back unchanged to onActivityResult, or the result
     * never reaches the page.
     */
    private static final int REQUEST_FILE_CHOOSER = 10101;

    private final Context mContext;
    private ValueCallback<Uri[]> mFilePathCallback;

    public CommonWebDialog(Context context, String url) {
        super(context, ResUtil.getStyleId(context, "sdk_common_dialog_style"));
        mContext = context;
        setContentView(ResUtil.getLayoutId(context, "dialog_common_web"));
        // Back presses and outside taps don't close it; only the close button does, and that also
        // notifies WebActivityManager.
        setCancelable(false);
        WebView webView = findViewById(ResUtil.getViewId(context, "wv_common"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient makes link loads stay in this WebView instead of opening another
        // app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams params) {
                // Without an Activity there is no startActivityForResult, so returning false tells
                // the WebView no chooser was opened.
                if (!(mContext instanceof Activity)) {
                    return false;
                }
                // Kept until onActivityResult delivers the pick to it.
                mFilePathCallback = filePathCallback;
                ((Activity) mContext).startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
                return true;
            }
        });
        findViewById(ResUtil.getViewId(context, "iv_common_close")).setOnClickListener(v -> {
            dismiss();
            WebActivityManager.getInstance().onCloseAct();
        });
        LogUtil.iT(TAG, "load " + url);
        webView.loadUrl(url);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE_CHOOSER && mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            // Cleared so a later result with the same code isn't delivered again. A cancelled pick
            // gives null from parseResult, which tells the page nothing was chosen.
            mFilePathCallback = null;
        }
    }
}
