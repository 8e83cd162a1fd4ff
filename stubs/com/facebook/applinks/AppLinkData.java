/*
 * Stand-in for the Facebook SDK's com.facebook.applinks.AppLinkData: this machine has no install referrer from an ad,
 * so there is no deferred link: the handler gets null, on the main thread.
 */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.facebook.FacebookSdk;

public class AppLinkData {
    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler) {
        Log.i("StubFacebook", "fetchDeferredAppLinkData: none");
        FacebookSdk.postToMain(new Runnable() {
            @Override
            public void run() {
                completionHandler.onDeferredAppLinkDataFetched(null);
            }
        });
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}
