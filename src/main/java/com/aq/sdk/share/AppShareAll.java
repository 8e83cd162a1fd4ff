/*
 * All set-up happens in the constructor. It reads the Facebook app id from config, initialises
 * ShareManager with it, and registers an activity callback so that AbSdkImpl's onActivityResult
 * reaches ShareManager. share turns the ShareInfo into a ShareData and reads the switch flags
 * fresh on each call. Success and failure are reported through AppShare's singleton.
 */
package com.aq.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.callback.IShareCallBack;
import com.aq.sdk.internal.AbSdkImpl;
import com.aq.sdk.itfaces.IActivityCallback;
import com.aq.sdk.itfaces.IPluginShare;
import com.aq.sdk.model.ShareInfo;
import com.aq.sdk.plug.AppShare;
import com.aq.sdk.share.bean.InitShareParam;
import com.aq.sdk.share.bean.ShareData;
import com.aq.sdk.share.bean.ShareSwitchConfig;
import com.aq.sdk.share.callback.ShareCallback;
import com.aq.sdk.share.constants.ShareType;
import com.aq.sdk.share.internal.ShareManager;

/**
 * The share plugin (PluginFactory type 4): the share dialog, its targets switched on in the config
 * (shareFacebook, shareLine, shareInstagram, shareKakaoTalk, shareTwitter = 1), Facebook with the
 * FackBooKAappId app id. The result goes back through AppShare, which holds the game's callback.
 */
public class AppShareAll implements IPluginShare {
    private static final String TAG = "AppShareAll";

    public AppShareAll(Activity activity) {
        InitShareParam param = new InitShareParam();
        // Read once, at construction. A later config change does not reach ShareManager.
        param.fbAppId = AbSdkImpl.getInstance().getStringConfig("FackBooKAappId");
        ShareManager.getInstance().init(activity, param);
        // Without this callback, ShareManager would not receive the activity results that
        // AbSdkImpl forwards.
        AbSdkImpl.getInstance().setActivityCallback(new IActivityCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    @Override
    public void share(Activity activity, ShareInfo shareInfo, IShareCallBack shareCallBack) {
        // Only title, contentUrl, imageByte and imgLocalFullPath are passed, matching ShareData's
        // constructor order. The content field is not copied.
        ShareData data = new ShareData(shareInfo.getTitle(), shareInfo.getContentUrl(),
                shareInfo.getImageByte(), shareInfo.getImgLocalFullPath());
        ShareManager.getInstance().share(activity, data, getSwitchConfig(), new ShareCallback() {
            @Override
            public void success(ShareType shareType) {
                LogUtil.iT(TAG, "share success:" + shareType);
                AppShare.getInstance().onShareSuccess();
            }

            @Override
            public void onFail() {
                LogUtil.iT(TAG, "share cancel");
                AppShare.getInstance().onShareFail();
            }
        });
    }

    /**
     * Each flag is true only when its key reads exactly 1. Any other value, such as 0 or 2, turns
     * that target off.
     */
    private static ShareSwitchConfig getSwitchConfig() {
        AbSdkImpl sdk = AbSdkImpl.getInstance();
        ShareSwitchConfig config = new ShareSwitchConfig();
        config.shareFacebook = sdk.getIntConfig("shareFacebook") == 1;
        config.shareLine = sdk.getIntConfig("shareLine") == 1;
        config.shareInstagram = sdk.getIntConfig("shareInstagram") == 1;
        config.shareKakaoTalk = sdk.getIntConfig("shareKakaoTalk") == 1;
        config.shareTwitter = sdk.getIntConfig("shareTwitter") == 1;
        return config;
    }
}
