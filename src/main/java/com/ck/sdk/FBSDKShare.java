/*
 * Shares one photo through the Facebook share dialog for the CK share plugin. Construction
 * initializes the Facebook SDK if it is not already running, then builds a callback manager and
 * dialog and registers an activity callback, so results arriving at the host activity reach that
 * manager. share decodes the image from a byte array or, when none is given, from a local file
 * path. A decoded bitmap is reported to CKShare as a success before the dialog opens; any other
 * outcome is reported as a failure, and dialog outcomes are only logged.
 */
package com.ck.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.ck.sdk.adapter.CKShareAdapter;
import com.ck.sdk.bean.ShareParams;
import com.ck.sdk.plugin.CKShare;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

public class FBSDKShare extends CKShareAdapter {

    private final static String TAG= FBSDKShare.class.getSimpleName();
    private ShareParams params;
    private Activity mContext;
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    //回调函数
    IActivityCallback callback = new ActivityCallbackAdapter(){

        // Every activity result is handed to callbackManager, which is how the dialog's registered
        // callback gets its outcome; initSDK sets callbackManager before it registers this
        // callback.
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            LogUtil.iT(TAG, "FBSDKShare  onActivityResult");
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    };

    public FBSDKShare(Activity context ) {

        mContext = context;
        // The params passed on are not read by initSDK; initFacebook fetches the app id from CKSDK
        // itself.
        initSDK(mContext, CKSDK.getInstance().getSDKParams());

    }


    public void initSDK(final Activity context, SDKParams params) {
        mContext = context;
        initFacebook(context);
        // Runs after initFacebook so the forwarded callbackManager already exists when a result
        // arrives.
        setActitvityCallBack();
    }

    private void setActitvityCallBack() {
        CKSDK.getInstance().setActivityCallback(callback);
    }

    private void initFacebook(final Activity context) {
        // Only the app id and SDK start-up are guarded; the callback manager and dialog below are
        // recreated on every call.
        if( !FacebookSdk.isInitialized()){
            String FackBooKAappId =CKSDK.getInstance().getSDKParams().getString("FackBooKAappId");

            FacebookSdk.setApplicationId(FackBooKAappId);

            FacebookSdk.sdkInitialize(context.getApplication());
            AppEventsLogger.activateApp(context.getApplication());
        }else{
            LogUtil.iT(TAG, "FBSDK 已经初始化");
        }

        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(context);
        // Success, cancel and error are only logged here, so CKShare's result is settled earlier
        // in shareByParam and not changed by what the user does in the dialog.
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
                LogUtil.iT(TAG, "FBSDKShare  onError:"+error.getMessage());
            }
        });
    }



    @Override
    public void share(ShareParams params, CKShare.ShareCallback shareCallback) {
        // The result reaches the caller through CKShare.getInstance(), not through shareCallback.
        this.params = params;

        LogUtil.iT(TAG, "share");
        shareByParam(params);
    }

    private void shareByParam(final ShareParams shareParams) {
        // If the dialog cannot show photo content, failure is reported at once and a localized
        // toast is shown.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            Bitmap bitmap = null;
            // A non-null byte array wins: with 2048 bytes given, the file path is never read.
            if(shareParams.getImageByte() !=null){
                LogUtil.iT(TAG, "shareParams.getImageByte().length="+shareParams.getImageByte().length);
                bitmap = BitmapFactory.decodeByteArray(shareParams.getImageByte(), 0, shareParams.getImageByte().length);
            }else{
                bitmap = BitmapFactory.decodeFile(shareParams.getImgLocalFullPath());
            }


            // BitmapFactory returns null for undecodable data or an unreadable file; that case is
            // logged and reported as failed.
            if (bitmap!=null){
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(bitmap)
                        .setUserGenerated(false)
                        .build();
                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();

                // Success is signalled before show, so a later cancel or error still counts as a
                // success for CKShare.
                SubmitExtraDataUtil.submitOrSaveData(522);
                CKShare.getInstance().onShareSuccess();
                shareDialog.show(content);
            }else{
                LogUtil.iT(TAG, "bitmap 为空");
                CKShare.getInstance().onShareFail();
            }

        } else {
            CKShare.getInstance().onShareFail();
            toast("sdk_fb_net_error");
            LogUtil.iT(TAG, "canShow = false");
        }
    }

    /**
     * Resolves the resource name through UniR and posts to the main thread, since a Toast needs a
     * looper thread.
     */
    private void toast(final String stringId) {
        CKSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CKSDK.getInstance().getContext(),
                        CKSDK.getInstance().getContext().getResources().getString(UniR.getStringId(stringId)),
                        Toast.LENGTH_LONG).show();
            }
        });
    }
}
