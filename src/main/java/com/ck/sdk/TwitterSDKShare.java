/*
 * Shares the current image to the Twitter app with an explicit ACTION_SEND intent, after making
 * sure the app holds the write-storage permission. When the permission is missing, a
 * PermissionDialog explains it, and agreeing either requests it or opens the app settings. The
 * request's result comes back through the activity callback registered with CKSDK at construction,
 * which resumes the share on grant. The image Uri is looked up in MediaStore or created, and each
 * outcome is reported through CKShare's singleton.
 */
package com.ck.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.ck.sdk.adapter.CKShareAdapter;
import com.ck.sdk.bean.ShareParams;
import com.ck.sdk.plugin.CKShare;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.ck.sdk.widget.PermissionDialog;

import java.io.File;
import java.util.List;

/**
 * 分享，使用自带方式
 */
public class TwitterSDKShare extends CKShareAdapter {
    private static final String TAG = TwitterSDKShare.class.getSimpleName();
    private static final String TWITTER_PACKAGE_NAME = "com.twitter.android";
    private ShareParams params;
    /**
     * Ties the request made from the dialog to the result handled in callback.
     */
    private static final int WRITE_REQUEST_CODE = 178;

    IActivityCallback callback = new ActivityCallbackAdapter() {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            // Results for other request codes are ignored here.
            if (requestCode == WRITE_REQUEST_CODE) {

                LogUtil.iT(TAG, "PermissionUtil.readPhoneState ；" + " grantResults.length=" + grantResults.length);
                // An empty result array, as from an interrupted request, reports neither success
                // nor failure.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        LogUtil.iT(TAG, "设备信息 已经获取对应权限");
                        // Uses the params stored by share, since the permission result carries
                        // none.
                        shareTW(params);
                    } else {
                        LogUtil.iT(TAG, "设备信息 未获取到授权，弹出权限说明框");
                        CKShare.getInstance().onShareFail();
                        SubmitExtraDataUtil.submitOrSaveData(5253);
                    }
                }
            }
        }
    };

    private Activity mContext;

    public TwitterSDKShare(Activity context) {
        mContext = context;
        initSDK(mContext, CKSDK.getInstance().getSDKParams());
    }

    public void initSDK(Activity context, SDKParams params) {
        mContext = context;
        // Registers callback with CKSDK, the route by which the permission result reaches this
        // object.
        CKSDK.getInstance().setActivityCallback(callback);
    }


    @SuppressLint("NewApi")
    @Override
    public void share(ShareParams params, CKShare.ShareCallback shareCallback) {
        this.params = params;
        // A granted permission skips the dialog entirely.
        int WRITE_EXTERNAL_STORAGE = mContext.checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (WRITE_EXTERNAL_STORAGE == PackageManager.PERMISSION_GRANTED) {
            shareTW(params);
        } else {
            final PermissionDialog permissionDialog = new PermissionDialog(mContext);
            permissionDialog.show();
            String title = mContext.getString(UniR.getStringId(mContext, "sdk_share_write_title"));
            String content = mContext.getString(UniR.getStringId(mContext, "sdk_share_write_permission"));
            // The app name is filled in only when the text has a %1$s placeholder.
            if (!TextUtils.isEmpty(content) && content.contains("%1$s")) {
                content = String.format(content, DeviceUtil.getAppName(mContext));
            }
            permissionDialog.setPermissionTitle(title);
            permissionDialog.setPermissionContent(content);
            permissionDialog.setOnAgreeClickListener(new PermissionDialog.OnAgreeClickListener() {
                @Override
                public void onAgree(Dialog view) {

                    //ShareWrite 记录是否已经申请过写权限
                    int count = SPUtil.getInt(mContext,"ShareWrite",0);
                    // shouldShowRequestPermissionRationale is also false before the first request,
                    // so the stored flag marks the first attempt. It is set before requesting, so
                    // later agrees go to the rationale check.
                    if(count == 0){
                        SPUtil.setInt(mContext,"ShareWrite",1);
                        mContext.requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_REQUEST_CODE);
                        return;
                    }

                    //用户拒绝过但未勾选不再询问时，可以再次申请
                    boolean denies = mContext.shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (denies) {
                        mContext.requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_REQUEST_CODE);
                    } else {
                        // A false rationale after an earlier request means a new request would
                        // show no prompt, so the settings page opens instead; this path reports no
                        // share result.
                        DeviceUtil.getAppDetailSettingIntent(mContext);
                    }
                }

                @Override
                public void onCancel(Dialog view) {
                    permissionDialog.dismiss();
                    SubmitExtraDataUtil.submitOrSaveData(5253);
                    CKShare.getInstance().onShareFail();
                }
            });
        }
    }

    /**
     * Returns an intent bound to the first resolved activity whose package starts with the Twitter
     * package name, or null when none is found; the query runs with the content Uri already
     * attached.
     */
    Intent createTwitterIntent() {
        Intent share = new Intent(Intent.ACTION_SEND);
        File media = new File(params.getImgLocalFullPath());
        share.putExtra(Intent.EXTRA_STREAM, getImageContentUri(mContext,media));
        share.setType("image/*");

        // Find application that resolves Intent.ACTION_SEND on this device
        List<ResolveInfo> resolvedInfoList = mContext.getPackageManager().queryIntentActivities(share,
                PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resolvedInfoList) {
            if (resolveInfo.activityInfo.packageName.startsWith(TWITTER_PACKAGE_NAME)) {
                share.setClassName(
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name);
                return share;
            }
        }
        return null;
    }

    private void shareTW(ShareParams params) {
        LogUtil.iT(TAG, "share");

        String path = params.getImgLocalFullPath();
        File media = new File(path); //游戏里存的图片。
        Uri uri = Uri.fromFile(media); //转换为uri
        LogUtil.iT(TAG, "uri:" + uri);
        // This lookup runs before createTwitterIntent's own, so below Android 10 it may be the
        // call that inserts the MediaStore row that the later lookup then finds.
        LogUtil.iT(TAG, "getImageContentUri:" + getImageContentUri(mContext,media));
        Intent intent = createTwitterIntent();
        // Success is reported once the activity is started, with no result from Twitter.
        mContext.startActivity(intent);
        SubmitExtraDataUtil.submitOrSaveData(5252);
        CKShare.getInstance().onShareSuccess();
    }

    /**
     * 将file文件转为ContentProvider格式路径
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        // The file is matched in MediaStore by its absolute path.
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // With no row but an existing file, a new row is inserted and its Uri returned; Android 10
            // and later refuse a row that names its file by _data, so there the app's FileProvider
            // gives the Uri. With no file, the result is null.
            if (imageFile.exists()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    return FileProvider.getUriForFile(context, context.getPackageName() + ".shareFileProvider", imageFile);
                }
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }
}
