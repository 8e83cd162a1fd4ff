/*
 * Process-wide entry point for sharing. init stores the setup parameters and starts the Facebook
 * SDK only when an app id is given, and share opens a ShareDialog. The callback passed to share is
 * kept so that onSuccess and onFail, called later, reach whoever called share most recently. The
 * host activity must forward onActivityResult here so that FbSharePlatform receives its results.
 */
package com.aq.sdk.share.internal;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.share.bean.InitShareParam;
import com.aq.sdk.share.bean.ShareData;
import com.aq.sdk.share.bean.ShareSwitchConfig;
import com.aq.sdk.share.callback.ShareCallback;
import com.aq.sdk.share.constants.ShareType;
import com.aq.sdk.share.dialog.ShareDialog;
import com.aq.sdk.share.platform.FbSharePlatform;

public class ShareManager {
    private static final String TAG = ShareManager.class.getSimpleName();
    private static ShareManager sInstance;
    private InitShareParam mShareData;
    private ShareCallback mShareCallback;

    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    public static ShareManager getInstance() {
        if (sInstance == null) {
            sInstance = new ShareManager();
        }
        return sInstance;
    }

    //初始化 分享，初始化sdk
    public void init(Activity activity, InitShareParam shareData) {
        setShareData(shareData);
        LogUtil.iT(TAG, "initShare:" + shareData);
        // shareData must be non-null. It is stored before this check, and a null or empty app id
        // skips the Facebook setup.
        if (!TextUtils.isEmpty(shareData.fbAppId)) {

            FbSharePlatform.getInstance().initSdk(activity, shareData);
        }
    }

    public void share(Activity activity, ShareData shareData, ShareSwitchConfig config,ShareCallback callback) {
        LogUtil.iT(TAG, "initShare:" + mShareData);
        // Overwrites the previous callback; onSuccess and onFail use whichever one was set last.
        mShareCallback = callback;
        new ShareDialog(activity, shareData, config, callback).show();
    }

    public void onSuccess(ShareType shareType) {
        // With no stored callback, for example before any share, the result is dropped.
        if (mShareCallback != null) {
            mShareCallback.success(shareType);
        }
    }

    public void onFail() {
        if (mShareCallback != null) {
            mShareCallback.onFail();
        }
    }

    public InitShareParam getShareData() {
        return mShareData;
    }

    public void setShareData(InitShareParam shareData) {
        this.mShareData = shareData;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FbSharePlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
