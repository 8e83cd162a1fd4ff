/*
 * Wraps the Facebook SDK share dialog in a singleton that is created on first use. initSdk must
 * run first: it stores the init parameters and activity, sets up the Facebook SDK once per process
 * with the configured app id, and builds a CallbackManager and ShareDialog bound to that activity.
 * share picks a link share when the share URL is non-empty, and otherwise a photo share from image
 * bytes or an image file path, then reports to ShareManager when the dialog is shown. The host
 * activity must forward onActivityResult so the dialog's callback, which only logs, receives the
 * result.
 */
package com.aq.sdk.share.platform;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.aq.sdk.base.analytics.AnalyticsDataApi;
import com.aq.sdk.base.utils.CommonUtils;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.ResUtil;
import com.aq.sdk.share.bean.InitShareParam;
import com.aq.sdk.share.bean.ShareData;
import com.aq.sdk.share.internal.ShareManager;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

/**
 * facebook 分享类
 */
public class FbSharePlatform {
    private static final String TAG = "FbSharePlatform";
    /*Facebook sdk*/
    private CallbackManager callbackManager;
    /**
     * Null until initSdk has run; share checks it and fails through ShareManager while it is null.
     */
    private ShareDialog shareDialog;
    /*FB 初始化参数*/
    private InitShareParam initShare;
    /**
     * The activity passed to initSdk, used only to look up and show toast text.
     */
    private Activity mContext;

    private static FbSharePlatform sInstance = null;

    /**
     * The first call creates the instance, and every later call returns that same object, so state
     * set by initSdk carries over to share.
     */
    public static FbSharePlatform getInstance() {
        if (sInstance == null) {
            sInstance = new FbSharePlatform();
        }
        return sInstance;
    }

    private FbSharePlatform() {

    }

    /**
     * initShare has to be assigned before initFacebook, because initFacebook reads fbAppId from
     * it. Calling this again rebinds the dialog and callback manager to the new activity.
     */
    public void initSdk(Activity context, InitShareParam initShare) {
        this.initShare = initShare;
        this.mContext = context;
        initFacebook(context);
    }

    /**
     * Before initSdk, callbackManager is null and the result is dropped; after it, the result is
     * routed to the dialog callback registered in initFacebook.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.iT(TAG, "FBSDKShare  onActivityResult requestCode:" + requestCode);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initFacebook(Activity context) {
        LogUtil.iT(TAG, "initFacebook,fbAppId：" + initShare.fbAppId);
        // SDK setup runs only once per process, so a later initSdk with a different fbAppId does
        // not change the app id already in use.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.setApplicationId(initShare.fbAppId);
            FacebookSdk.sdkInitialize(context.getApplication());
            AppEventsLogger.activateApp(context.getApplication());
        } else {
            LogUtil.iT(TAG, "FBSDK 已经初始化");
        }

        //FB 分享初始化
        callbackManager = CallbackManager.Factory.create();
        // A new dialog and callback manager are created on every initSdk call, even when the SDK
        // was already set up.
        shareDialog = new ShareDialog(context);
        //注册回调
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                LogUtil.iT(TAG, "FBSDKShare  onSuccess");
            }

            @Override
            public void onCancel() {
                LogUtil.iT(TAG, "FBSDKShare  onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                LogUtil.iT(TAG, "FBSDKShare  onError:" + error.getMessage());
            }
        });
    }

    /**
     * 分享
     * @param activity
     * @param shareData
     */
    public void share(Activity activity, ShareData shareData) {
        // Both checks are needed, because the SDK may already be set up by other code while
        // initSdk was never called here, leaving shareDialog null.
        if (FacebookSdk.isInitialized() && shareDialog != null) {
            LogUtil.iT(TAG, "share ShareUrl:" + shareData.getShareUrl());
            // A null or empty URL falls through to the photo path.
            if (TextUtils.isEmpty(shareData.getShareUrl())) {
                // 如果链接为空使用图片
                LogUtil.iT(TAG, "分享的链接为空，使用图片分享:");
                shareByParam(shareData);
            } else {
                shareLinkByParam(shareData);
            }
        } else {
            ShareManager.getInstance().onFail();
            LogUtil.iT(TAG, "shareDialog:" + shareDialog);
            LogUtil.iT(TAG, "初始化失败，请检查fbappId配置");
        }
    }

    /**
     * 使用链接分享
     * @param shareData
     */
    private void shareLinkByParam(ShareData shareData) {
        // 分享接口 — Link
        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(shareData.getShareUrl()))
                .build();
        // ShareManager is told of success right after show returns, before the user has finished
        // or cancelled in the dialog.
        shareDialog.show(shareLinkContent);
        AnalyticsDataApi.submitEvent(522);
        ShareManager.getInstance().onSuccess(shareData.getShareType());
    }

    /**
     * 使用图片分享
     * @param shareData
     */
    private void shareByParam(ShareData shareData) {
        // If the dialog reports it cannot present photo content, the share fails and a localized
        // message is shown.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            //允许分享照片内容
            Bitmap bitmap;
            // Image bytes take priority; the file path is only decoded when no bytes are set.
            if (shareData.getImageData() != null) {
                LogUtil.iT(TAG, "shareParams.getImageByte().length=" + shareData.getImageData().length);
                bitmap = BitmapFactory.decodeByteArray(shareData.getImageData(), 0, shareData.getImageData().length);
            } else {
                bitmap = BitmapFactory.decodeFile(shareData.getImagePath());
            }
            // An undecodable image reports onFail and returns.
            if (bitmap == null) {
                LogUtil.iT(TAG, "bitmap 为空");
                ShareManager.getInstance().onFail();
                return;
            }
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(bitmap)
                    .setUserGenerated(false)
                    .build();
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            // In this path analytics and success are reported before show, the reverse of the link
            // path's order.
            AnalyticsDataApi.submitEvent(522);
            ShareManager.getInstance().onSuccess(shareData.getShareType());

            shareDialog.show(content);
        } else {
            ShareManager.getInstance().onFail();
            toast("sdk_fb_net_error");
            LogUtil.iT(TAG, "canShow = false");
        }
    }

    /**
     * Looks up the string resource by name with mContext, so it depends on initSdk having set
     * mContext.
     */
    private void toast(String string) {
        String msg = ResUtil.getStringValue(mContext, string);
        CommonUtils.showToast(mContext, msg);
    }
}
