/*
 * Passes share requests to the share plugin loaded by PluginFactory and sends plugin results to
 * the stored IShareCallBack. It also opens the system chooser for plain-text sharing. share drops
 * repeated calls and invalid ShareInfo, loads the plugin on demand if init has not run, and
 * performs the share on the UI thread. shareNative registers an activity-result callback with
 * AbSdkImpl that responds only to its own request code.
 */
package com.aq.sdk.plug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aq.sdk.base.factory.PluginFactory;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.callback.INativeShareCallBack;
import com.aq.sdk.callback.IShareCallBack;
import com.aq.sdk.internal.AbSdkImpl;
import com.aq.sdk.itfaces.IActivityCallback;
import com.aq.sdk.itfaces.IPluginShare;
import com.aq.sdk.model.NativeShareInfo;
import com.aq.sdk.model.ShareInfo;
import com.aq.sdk.utils.AbCommonUtil;
import com.aq.sdk.utils.AbEventUtil;
import com.aq.sdk.utils.DataInfoUtil;

public class AppShare {
    private final String TAG = this.getClass().getSimpleName();
    private static AppShare instance;

    private IPluginShare iShare;
    /**
     * Each share call replaces this, so onShareSuccess and onShareFail report to the most recent
     * caller.
     */
    private IShareCallBack shareCallback;
    private INativeShareCallBack nativeShareCallback;

    private AppShare() {

    }

    public static AppShare getInstance() {
        if (instance == null) {
            instance = new AppShare();
        }
        return instance;
    }

    public void init(Activity activity) {
        // 4: 分享插件
        iShare = (IPluginShare) PluginFactory.getInstance()
                .initPlugin(activity, 4);
    }

    public void share(final Activity activity, final ShareInfo shareInfo, final IShareCallBack shareCallback) {
        LogUtil.iT(TAG, "share called");
        // 频繁
        if (AbCommonUtil.isDoubleCall()) {
            LogUtil.iT(TAG, "isDoubleClick=true");
            return;
        }

        if (!DataInfoUtil.shareInfoCorrect(shareInfo)) {
            return;
        }

        // 初始化
        if (iShare == null) {
            // Loads the plugin for callers that share before init. The plugin can still come back
            // null, which is handled on the UI thread below.
            init(activity);
        }

        this.shareCallback = shareCallback;
        activity.runOnUiThread(() -> {
            if (iShare == null) {
                LogUtil.iT(TAG, "iShare is null");
                // A missing plugin is reported to the caller as a cancel.
                shareCallback.onCancel();
                return;
            }
            iShare.share(activity, shareInfo, shareCallback);
        });
    }

    public void onShareSuccess() {
        if (shareCallback != null) {
            shareCallback.onSuccess();
        } else {
            LogUtil.iT(TAG, "shareCallback is null");
        }
    }

    public void onShareFail() {
        if (shareCallback != null) {
            shareCallback.onCancel();
        } else {
            LogUtil.iT(TAG, "shareCallback is null");
        }
    }
    /**
     * 查询是否支持分享
     * @return supportShare 配置值
     */
    public int supportShare() {
        // The value comes straight from AbSdkImpl config, without checking whether a share plugin
        // was loaded.
        int supportShare = AbSdkImpl.getInstance().getIntConfig("supportShare");
        LogUtil.iT(TAG, "supportShare：" + supportShare);
        return supportShare;
    }


    public void shareNative(Activity activity, NativeShareInfo shareInfo, final INativeShareCallBack nativeShareCallback) {
        // 528: 原生分享事件
        AbEventUtil.submitEvent(528);
        this.nativeShareCallback = nativeShareCallback;
        // The callback is registered before the chooser starts, so the activity result can reach
        // it.
        AbSdkImpl.getInstance().setActivityCallback(callback);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareInfo.getText());
        intent.setType("text/plain");
        Bundle params = new Bundle();
        // The title passed to createChooser is null, and the empty Bundle is passed as the start
        // options. The request code is the one the callback below checks for.
        activity.startActivityForResult(Intent.createChooser(intent, null), 500001, params);
    }
    private IActivityCallback callback = new IActivityCallback() {

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            LogUtil.iT(TAG, "onActivityResult requestCode:" + requestCode);
            // Reports completion with 0 whatever the result code is, including when the chooser is
            // dismissed. Other request codes are ignored.
            if (requestCode == 500001) {
                if (nativeShareCallback != null)
                    nativeShareCallback.onShareComplete(0);
            }
        }
    };

}
