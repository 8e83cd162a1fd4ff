package com.aq.sdk.base.init;

import android.app.Activity;

import com.aq.sdk.base.NetApiClient;
import com.aq.sdk.base.init.interfaces.IInitDataCallBack;
import com.aq.sdk.base.init.model.InitResponseData;
import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.model.ResponseResult;
import com.aq.sdk.base.utils.CommonUtils;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.ResUtil;
import com.aq.sdk.internal.AbSdkImpl;

/**
 * Asks the server for the init data and keeps it. A failure is reported as the SDK's init failure.
 */
public class InitManager {

    private static final String TAG = "InitManager";
    private static InitManager sInstance;

    private InitResponseData mInitData;

    public static InitManager getInstance() {
        if (sInstance == null) {
            sInstance = new InitManager();
        }
        return sInstance;
    }

    public void initData(final Activity activity, final IInitDataCallBack callBack) {
        NetApiClient.initData(activity, new ITaskListener<InitResponseData>() {
            @Override
            public void onSuccess(ResponseResult<InitResponseData> result) {
                if (result.success() && result.data != null) {
                    LogUtil.iT(TAG, "init data ok, appId:" + result.data.appId + ",subAppId:" + result.data.subAppId
                            + ",channelId:" + result.data.channelId);
                    mInitData = result.data;
                    callBack.onSuccess(result.data);
                } else {
                    LogUtil.iT(TAG, "init data refused:" + result);
                    showRetry(activity, callBack, CommonUtils.formatTips(result.code, result.tips));
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                LogUtil.iT(TAG, "init data failed:" + throwable);
                showRetry(activity, callBack, ResUtil.getStringValue(activity, "base_net_tips_text"));
            }
        });
    }

    /** A failed or refused init reaches the game as an init failure (the game decides what follows). */
    private void showRetry(final Activity activity, final IInitDataCallBack callBack, String tips) {
        AbSdkImpl.getInstance().onInitFail(tips);
    }

    /**
     * The network monitor configs of the init data as JSON text, null before init succeeded.
     */
    public String getNetMonitorConfigs() {
        if (mInitData == null || mInitData.netMonitorConfigs == null) {
            return null;
        }
        return mInitData.netMonitorConfigs.toString();
    }
}
