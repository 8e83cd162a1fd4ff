/*
 * Provides a base for full-screen account dialogs that cannot be cancelled. Each subclass supplies
 * a layout id and initView. onCreate calls init, which inflates the layout, stretches the window
 * to the display and then hands control to initView. The class also gates a screenshot of its own
 * window behind the write-external-storage permission. requestPermissionWrite either saves the
 * image at once, shows an explanatory PermissionDialog, or shows a description dialog after the
 * user chose "don't ask again". The shared-preference flag "isFirstRequestWrite" selects between
 * these branches, and most of them end in the requestWritePermissionEnd hook.
 */
package com.ck.sdk.account.widget;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.CloseUtils;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.widget.CustomDialog;
import com.ck.sdk.widget.PermissionDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class BaseDialog extends Dialog {
    private static final String TAG = BaseDialog.class.getSimpleName();

    /**
     * Kept as an Activity, not a plain Context, because permission checks and requestPermissions
     * are called on it directly.
     */
    protected Activity               mContext;
    protected View                   rootView;
    /**
     * Network-error text, resolved from resources on the first toast and reused after that.
     */
    private String                   errorMsg;
    //加载进度条dialog
    protected CustomDialog           progressDialog;


    public BaseDialog(Activity context) {
        // The dialog style is looked up by resource name at runtime, so the style must exist in
        // the host app's resources.
        super(context, ResourceUtils.getStyleId(context, "CKAccountLoginDialogStyle"));
        mContext = context;
    }

    protected abstract void initView();

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All window setup is deferred to init, so it runs once when the dialog is first created,
        // not in the constructor.
        init();
    }

    /**
     * 请求系统权限之后
     */
    protected void requestWritePermissionEnd() {
    }

    private void init() {
        // requestFeature has to come before setContentView; Android rejects window features
        // requested after content is set.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        setContentView(rootView);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        WindowManager windowManager = getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width and height are taken from the default display, so the dialog covers the whole
        // screen regardless of its layout's own size.
        lp.width = display.getWidth(); // 得到屏幕的宽
        lp.height = display.getHeight();// 得到屏幕的高
        LogUtil.iT(TAG, "width：" + lp.width);
        LogUtil.iT(TAG, "height：" + lp.height);
        getWindow().setAttributes(lp);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // The progress dialog is created before initView so subclasses can use it during their own
        // setup.
        progressDialog = new CustomDialog(mContext, UniR.getStyleId("CustomDialog"));

        // Runs last, so subclasses can rely on rootView being inflated and attached when they look
        // up their views.
        initView();
    }

    /**
     * Returns true after showing the toast when no network is available, so callers can write `if
     * (netWrokErrToast()) return;`.
     */
    protected boolean netWrokErrToast() {
        if (!DeviceUtil.isNetWorkAvailable(mContext)) {
            showNetWrokErrToast();
            return true;
        }
        return false;
    }

    protected void showNetWrokErrToast() {
        if (errorMsg == null) {
            errorMsg = mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_network_anomaly"));
        }
        Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
    }


    private void showWritePermissionContent(final Activity context) {
        LogUtil.iT(TAG,"弹出write权限说明框");
        PermissionDialog dialog = new PermissionDialog(context);
        dialog.show();
        // Strings are resolved by name through UniR here, while the rest of the class uses
        // ResourceUtils.
        String permissionContent = context.getString(UniR.getStringId("write_external_storage_permission"));
        String permissionTitle = context.getString(UniR.getStringId("write_premisson_title"));
        String appName = context.getString(UniR.getStringId("app_name"));
        LogUtil.iT(TAG, "title:" + permissionTitle);
        LogUtil.iT(TAG, "appName:" + appName);
        //这里先判断一下格式
        if (permissionTitle.contains("%1$s")) {
            permissionTitle = String.format(permissionTitle, appName);
            LogUtil.iT(TAG, "title:" + permissionTitle);
        }
        LogUtil.iT(TAG, "title:" + permissionTitle);
        LogUtil.iT(TAG, "content:" + permissionContent);
        dialog.setPermissionTitle(permissionTitle);
        dialog.setPermissionContent(permissionContent);
        dialog.setOnAgreeClickListener(new PermissionDialog.OnAgreeClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onAgree(Dialog dialog) {
                //弹出来权限说明框之后
                SPUtil.setBoolean(mContext, "isFirstRequestWrite", false);
                mContext.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }

            @Override
            public void onCancel(Dialog dialog) {
                // Dismissing leaves the flag true, so the next request shows this explanation
                // again; the hook then lets the subclass continue without the screenshot.
                SPUtil.setBoolean(mContext, "isFirstRequestWrite", true);
                requestWritePermissionEnd();
            }
        });
    }

    /**
     * 请求Write权限
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void requestPermissionWrite() {
        // Below API 23 the permission is granted at install time, so the image is saved straight
        // away.
        if (Build.VERSION.SDK_INT < 23) {
            saveCurrentImage();
            requestWritePermissionEnd();
            return;
        } else {
            if (mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                LogUtil.iT(TAG,"没有write权限");
                // Defaults to true, so the first call on a fresh install shows the explanation
                // dialog.
                boolean isFirstRequestRead = SPUtil.getBoolean(mContext, "isFirstRequestWrite", true);
                //第一次
                if (isFirstRequestRead) {
                    LogUtil.iT(TAG,"第一次，直接申请READ_PHONE_STATE");
                    showWritePermissionContent(mContext);

                } else {
                    //非第一次，判断shouldShowRequestPermissionRationale
                    boolean shouldShowRequestPermissionRationale = mContext.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    LogUtil.iT(TAG, "shouldShowRequestPermissionRationale = " + shouldShowRequestPermissionRationale);
                    //弹出权限框
                    if (shouldShowRequestPermissionRationale) {
                        LogUtil.iT(TAG, "shouldShowRequestPermissionRationale = " + shouldShowRequestPermissionRationale);
                        LogUtil.iT(TAG, "非第一次，弹窗申请WRITE_EXTERNAL_STORAGE");
                        showWritePermissionContent(mContext);
                    } else {
                        LogUtil.iT(TAG, "拒绝不再提示WRITE_EXTERNAL_STORAGE");
                        showPermissionDes();
                    }
                }

            } else {
                LogUtil.iT(TAG,"有write权限");
                saveCurrentImage();
                requestWritePermissionEnd();
            }
        }
    }


    /**
     * Shows a non-cancellable dialog that explains the permission with the app name filled into
     * ck_permission_des. It offers two buttons: continue without saving, or retry the screenshot.
     */
    protected void showPermissionDes() {
        LogUtil.iT(TAG, "弹出权限说明框");
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(mContext, ResourceUtils.getLayoutId(mContext, "dialog_permission_des"), null);
        TextView bt_permission_des = ((TextView) view.findViewById(ResourceUtils.getId(mContext, "bt_permission_des")));
        String des = mContext.getString(ResourceUtils.getStringId(mContext, "ck_permission_des"));
        String appName = mContext.getString(ResourceUtils.getStringId(mContext, "app_name"));
        String content = String.format(des, appName);
        bt_permission_des.setText(content);
        Button ckBtGTPermissionSetting = (Button) view.findViewById(ResourceUtils.getId(mContext, "ckBtGTPermissionSetting"));
        // The settings button is hidden, so the listener attached to it below cannot be reached
        // while it stays GONE.
        ckBtGTPermissionSetting.setVisibility(View.GONE);

        final Button ckBtScreenshot = (Button) view.findViewById(ResourceUtils.getId(mContext, "ckBtScreenshot"));
        Button ckBtenter = (Button) view.findViewById(ResourceUtils.getId(mContext, "ckBtenter"));
        alertDialog.show();
        alertDialog.setContentView(view);

        //进入设置界面
        ckBtGTPermissionSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.iT(TAG, "进入权限设置页");
                AppUtil.getAppDetailSettingIntent(mContext);
            }
        });
        //直接进入
        ckBtenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continuing closes the description dialog and runs the hook without saving any
                // image.
                LogUtil.iT(TAG, "直接进入");
                alertDialog.cancel();
                requestWritePermissionEnd();
            }
        });
        //重新截图
        ckBtScreenshot.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                LogUtil.iT(TAG, "重新截图");
                // The permission is checked again, since the user may have granted it in system
                // settings while this dialog was open.
                if (mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    boolean shouldShowRequestPermissionRationale = mContext.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    LogUtil.iT(TAG, "shouldShowRequestPermissionRationale = " + shouldShowRequestPermissionRationale);
                    if (shouldShowRequestPermissionRationale) {
                        alertDialog.cancel();
                        LogUtil.iT(TAG, "shouldShowRequestPermissionRationale = " + shouldShowRequestPermissionRationale);
                        LogUtil.iT(TAG, "弹窗申请WRITE_EXTERNAL_STORAGE");
                        // Only this branch closes the dialog before the system prompt. In the
                        // "don't ask again" branch the dialog stays open and just toasts
                        // ck_permission_tips, formatted with the app name.
                        mContext.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    } else { //拒绝不再提示之后，弹出提示
                        LogUtil.iT(TAG, "拒绝不再提示WRITE_EXTERNAL_STORAGE");
                        String tips = mContext.getString(ResourceUtils.getStringId(mContext, "ck_permission_tips"));
                        Toast.makeText(mContext, String.format(tips, appName), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    alertDialog.cancel();
                    // The save is posted to the main looper 50 ms after the cancel.
                    // requestWritePermissionEnd runs immediately, so the hook fires before the
                    // image is written.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            saveCurrentImage();
                        }
                    }, 50);
                    requestWritePermissionEnd();
                }
            }
        });
    }

    /**
     * 截取当前窗口并保存到相册
     */
    public void saveCurrentImage() {
        // The window must already be laid out when this is called; width and height are only
        // logged and used to size the bitmap.
        int width = getWindow().getDecorView().getRootView().getWidth();
        int height = getWindow().getDecorView().getRootView().getHeight();
        LogUtil.iT(TAG, "width:" + width);
        LogUtil.iT(TAG, "height:" + height);

        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        View rootView = getWindow().getDecorView().getRootView();

        // 获取窗口的绘制缓存
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache();
        Bitmap temBitmap = rootView.getDrawingCache();

        // 获取内置SD卡路径
        String sdCardPath;
        // 判断sd卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        //判断是否存在SD卡
        if (!sdCardExist) {//如果不存在
            // Returns silently when external storage is not mounted, so callers get no sign that
            // nothing was saved.
            return;
        }

        // 获取系统图片文件夹文件夹
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Images are stored in the public DCIM directory; a null directory also aborts without
        // saving.
        if (file != null) {
            sdCardPath = file.toString();
        } else {
            return;
        }

        // The current millisecond timestamp keeps names unique between calls, for example
        // jk_login_1234567890123.png.
        File imgFile = new File(sdCardPath, "jk_login_" + System.currentTimeMillis() + ".png");
        FileOutputStream fos = null;
        try {
            if (!imgFile.exists())
                imgFile.createNewFile();

            fos = new FileOutputStream(imgFile);

            // PNG is lossless, so the quality value of 100 does not affect the output.
            temBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();

            // The stream is closed here on success; the finally block closes it again through
            // CloseUtils, which also covers the exception paths.
            fos.close();

            // 刷新相册
            if (imgFile.exists()) {
                saveImageToPhoto(mContext, imgFile);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.close(fos);
        }
    }

    /**
     * 刷新相册
     */
    private void saveImageToPhoto(Context context, File file) {
        // Registers the image in two ways: it inserts a MediaStore row describing the file, then
        // broadcasts a media-scanner request for the same file URI.
        ContentResolver resolver = context.getContentResolver();

        long updateTime = System.currentTimeMillis();

        ContentValues newValues = getImageContentValues(context, file, updateTime);

        // The insert result is ignored, so a failed insert does not stop the scanner broadcast.
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newValues);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * Builds the MediaStore row from the finished file: its name, a PNG MIME type, one timestamp
     * and the file's absolute path and size.
     */
    private ContentValues getImageContentValues(Context context, File file, long currentTime) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The same timestamp is used for the taken, modified and added dates (the latter two in seconds).
        values.put(MediaStore.Images.Media.DATE_TAKEN, currentTime);
        // For example, 1,234,567,890,123 ms stored as DATE_TAKEN becomes 1,234,567,890 s here,
        // because integer division drops the remainder.
        values.put(MediaStore.Images.Media.DATE_MODIFIED, currentTime / 1000);
        values.put(MediaStore.Images.Media.DATE_ADDED, currentTime / 1000);
        values.put(MediaStore.Images.Media.ORIENTATION, 0);
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        // The size is read after the stream has been flushed and closed, so it reflects the
        // complete PNG.
        values.put(MediaStore.Images.Media.SIZE, file.length());
        return values;
    }
}
