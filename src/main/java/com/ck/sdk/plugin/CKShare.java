/*
 * Keeps one lazily created share entry. It loads the share plugin through the plugin factory and
 * hands each share request to it on the main thread. init() must run before share(); otherwise the
 * plugin is null and the request fails at once. The callback from the latest share() call is kept,
 * so onShareSuccess and onShareFail forward a result to whichever caller shared last.
 */
package com.ck.sdk.plugin;

import com.ck.sdk.CKSDK;
import com.ck.sdk.PluginFactory;
import com.ck.sdk.bean.ShareParams;
import com.ck.sdk.interfaces.IShare;
import com.ck.sdk.utils.LogUtil;

/**
 * Share entry: loads the share plugin (type 4); the plugin reports through onShareSuccess/onShareFail.
 */
public class CKShare {

    private static final String TAG = "CKShare";
    private static CKShare instance;
    private IShare sharePlugin;
    private ShareCallback shareCallback;

    private CKShare() {
    }

    public static CKShare getInstance() {
        if (instance == null) {
            instance = new CKShare();
        }
        return instance;
    }

    public void init() {
        // A null result from the factory makes every later share() fail immediately through
        // onShareFail().
        sharePlugin = (IShare) PluginFactory.getInstance().initPlugin(4);
    }

    /** With no share type in params, a panel of the platforms is shown. */
    public void share(final ShareParams params, final ShareCallback callback) {
        // Stored before the null check so that the immediate onShareFail() below reaches this
        // caller; a later share() replaces it.
        shareCallback = callback;
        if (sharePlugin == null) {
            LogUtil.iT(TAG, "sharePlugin is null");
            onShareFail();
            return;
        }
        // The plugin call is posted to the main thread, and the plugin gets the caller's callback
        // directly.
        CKSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                sharePlugin.share(params, callback);
            }
        });
    }

    public void onShareSuccess() {
        LogUtil.iT(TAG, "onShareSuccess");
        if (shareCallback != null) {
            shareCallback.onSuccess();
        }
    }

    public void onShareFail() {
        LogUtil.iT(TAG, "onShareFail");
        if (shareCallback != null) {
            shareCallback.onFail();
        }
    }

    public interface ShareCallback {
        void onSuccess();

        void onFail();
    }
}
