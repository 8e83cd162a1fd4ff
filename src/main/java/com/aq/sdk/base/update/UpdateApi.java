/*
 * Runs the update check made during init. NetApiClient.checkUpdate reports back, and the
 * callback's onContinue lets init proceed unless a download of the offered package takes over. One
 * lazily created instance is shared through getInstance.
 */
package com.aq.sdk.base.update;

import android.app.Activity;

import com.a.q.aq.utils.DownLoadManager;
import com.aq.sdk.base.NetApiClient;
import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.model.ResponseResult;
import com.aq.sdk.base.update.callback.UpdateCallback;
import com.aq.sdk.base.update.model.UpdateResponseData;
import com.aq.sdk.base.utils.LogUtil;

/**
 * Asks the server whether this build must be updated before the game goes on.
 */
public class UpdateApi {

    private static final String TAG = "UpdateApi";
    private static UpdateApi sInstance;

    public static UpdateApi getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateApi();
        }
        return sInstance;
    }

    /**
     * A failed check does not hold the game: init goes on.
     */
    public void checkUpdateWhenInit(Activity activity, final UpdateCallback callback) {
        NetApiClient.checkUpdate(activity, new ITaskListener<UpdateResponseData>() {
            @Override
            public void onSuccess(ResponseResult<UpdateResponseData> result) {
                // An update counts as offered only when the reply succeeded, carries data, and its
                // type is not NO_UPDATE; optional (1) and forced (2) both take this path.
                if (result.success() && result.data != null && result.data.updateType != UpdateResponseData.NO_UPDATE) {
                    LogUtil.iT(TAG, "update offered, type:" + result.data.updateType + ",url:" + result.data.url);
                    DownLoadManager downLoadManager = DownLoadManager.getInstance();
                    // Without a download manager the offered update is skipped, and init goes on
                    // below.
                    if (downLoadManager != null) {
                        // the downloader holds the game: it installs the new package or exits
                        downLoadManager.startDownLoad(activity, result.data.url);
                        return;
                    }
                } else {
                    LogUtil.iT(TAG, "no update");
                }
                // Reached when there is no update or no download manager; the download path
                // returns above and never calls onContinue.
                callback.onContinue();
            }

            @Override
            public void onFailed(Throwable throwable) {
                LogUtil.iT(TAG, "update check failed:" + throwable);
                callback.onContinue();
            }
        });
    }
}
