/*
 * Fetches an activity page description from the server for a user and role, then opens it in a web
 * dialog whose URL carries game, user, language and device identifiers as query parameters.
 * showWebActivities stores the context, request data and callback in fields, and the asynchronous
 * success path reads them back in showWebActivitiesDialog and getUrl. The host passes activity
 * results on through onActivityResult. onOpenAct and onCloseAct relay the dialog's open and close
 * to the caller's callback.
 */
package com.aq.sdk.base.webactivities;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.aq.sdk.base.BaseLibManager;
import com.aq.sdk.base.NetApiClient;
import com.aq.sdk.base.dialog.CommonWebDialog;
import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.model.ResponseResult;
import com.aq.sdk.base.utils.CommonUtils;
import com.aq.sdk.base.utils.DeviceInfoUtil;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.webactivities.callback.IWebActivityCallBack;
import com.aq.sdk.base.webactivities.model.WebActiviesResponseData;
import com.aq.sdk.base.webactivities.model.WebActivitiesRequestData;

public class WebActivityManager {
    private static final String TAG = "WebActivityManager";

    private static WebActivityManager sInstance;
    /**
     * Lazily creates one shared instance on the first call; every later call returns that same
     * object, so its fields carry over between uses.
     */
    public static WebActivityManager getInstance () {
        if (null == sInstance) {
            sInstance = new WebActivityManager();
        }
        return sInstance;
    }

    private IWebActivityCallBack webActivityCallBack;
    private CommonWebDialog mCommonWebDialog;
    private Context context;
    private WebActivitiesRequestData activitiesRequestData;

    /**
     * A failed request, or a response that isn't successful, only shows a toast; the callback
     * hears nothing in those cases.
     */
    public void showWebActivities (Context context, WebActivitiesRequestData activitiesRequestData, IWebActivityCallBack webActivityCallBack) {

        // Stored before the request starts because the response handler builds the URL from these
        // fields; a second call made before the first reply arrives overwrites them.
        this.activitiesRequestData = activitiesRequestData;
        this.context = context;
        this.webActivityCallBack = webActivityCallBack;

        NetApiClient.getWebActivities(context, activitiesRequestData, new ITaskListener<WebActiviesResponseData>() {
            @Override
            public void onSuccess(ResponseResult<WebActiviesResponseData> result) {
                LogUtil.iT(TAG,"onSuccess  ");
                if (result.success()) {
                    WebActiviesResponseData data = result.data;
                    // result.data goes straight to getUrl, which reads data.url and data.id from
                    // it.
                    showWebActivitiesDialog(data);
                } else {
                    CommonUtils.showToast(context, CommonUtils.formatTips(result.code, result.tips));
                    LogUtil.iT(TAG,result.description);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                CommonUtils.showToastNetError(context);
                LogUtil.iT(TAG,"onFailed  ");
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.iT(TAG, "onActivityResult requestCode:" + requestCode + ",resultCode:" + resultCode + ",data:" + data);

        if (null != mCommonWebDialog) {
            mCommonWebDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onOpenAct(){
        LogUtil.iT(TAG,"onOpenAct");

        if (null != webActivityCallBack) {
            webActivityCallBack.onOpenAct();
        }
    }

    public void onCloseAct(){
        LogUtil.iT(TAG,"onCloseAct");

        if (null != webActivityCallBack) {
            webActivityCallBack.onCloseAct();
            // Dropping the dialog reference here stops later onActivityResult calls from reaching
            // a closed dialog.
            mCommonWebDialog = null;
        }
    }

    private void showWebActivitiesDialog(WebActiviesResponseData data) {
        String url = getUrl(data);
        mCommonWebDialog = new CommonWebDialog(context,url);
        mCommonWebDialog.show();
        // Notifies the callback as soon as show returns.
        onOpenAct();
    }

    private String getUrl(WebActiviesResponseData data) {
        String url = data.url;
        String lang = DeviceInfoUtil.getLang(context);
        LogUtil.iT(TAG, "country:"+lang);
        // Turns an underscore locale such as zh_CN into the hyphenated form zh-CN before it is
        // encoded.
        if (lang.contains("_")) {
            lang = lang.replace("_", "-");
        }
        // The query starts with a leading ? and the parameters follow in a fixed order, each value
        // passed through CommonUtils.toUrlEncoded first; the numeric config ids become text
        // through string concatenation.
        StringBuilder builder = new StringBuilder(url);
        builder.append("?")
                .append("appId=")
                .append(CommonUtils.toUrlEncoded(BaseLibManager.getInstance().getSdkConfig().getGameId()+""))
                .append("&subAppId=")
                .append(CommonUtils.toUrlEncoded(BaseLibManager.getInstance().getSdkConfig().getChildGameId()+""))
                .append("&channelId=")
                .append(CommonUtils.toUrlEncoded(BaseLibManager.getInstance().getSdkConfig().getChannelId()+""))
                .append("&userId=")
                .append(CommonUtils.toUrlEncoded(activitiesRequestData.userId))
                .append("&roleId=")
                .append(CommonUtils.toUrlEncoded(activitiesRequestData.roleId))
                .append("&serverId=")
                .append(CommonUtils.toUrlEncoded(activitiesRequestData.serverId))
                .append("&fromArea=")
                .append(CommonUtils.toUrlEncoded(TextUtils.isEmpty(activitiesRequestData.fromArea) ? "" : activitiesRequestData.fromArea))
                .append("&language=")
                .append(CommonUtils.toUrlEncoded(lang))
                .append("&actId=")
                .append(CommonUtils.toUrlEncoded(data.id));
        // device id: advertising id, falling back to the Android id
        String deviceId = DeviceInfoUtil.getAdId(context);
        // TextUtils.isEmpty is true for both null and a zero-length id, so either case falls back
        // to the Android id.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceInfoUtil.getAndroidId(context);
        }
        builder.append("&deviceid=")
                .append(CommonUtils.toUrlEncoded(deviceId));
        LogUtil.iT(TAG, "url :" + builder.toString());
        return builder.toString();
    }
}
