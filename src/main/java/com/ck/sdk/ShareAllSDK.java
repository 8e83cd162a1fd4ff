/*
 * Offers one share entry point that either opens a full-screen panel of Facebook, LINE, Instagram
 * and Twitter buttons or, when the share params already name a type, goes straight to that
 * platform. The panel path first copies the image into the external cache and points the params at
 * that copy. A click then records the chosen platform, dismisses the panel and routes through
 * sharePlatform. LINE and Instagram are shared here with intents, while Facebook and Twitter go to
 * plugin objects created on first use and kept in a static map keyed by type. Outcomes are
 * reported through CKShare's singleton, and the dismiss listener reports failure when the panel
 * closes without a platform.
 */
package com.ck.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.adapter.CKShareAdapter;
import com.ck.sdk.bean.InitDataBean;
import com.ck.sdk.bean.ShareParams;
import com.ck.sdk.interfaces.IShare;
import com.ck.sdk.plugin.CKShare;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.CloseUtils;
import com.ck.sdk.utils.files.FileUtils;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class ShareAllSDK extends CKShareAdapter implements View.OnClickListener {
    protected static final String TAG = ShareAllSDK.class.getSimpleName();
    private static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
    private static final String LINE_PACKAGE_NAME = "jp.naver.line.android";
    private static final String INS_PACKAGE_NAME = "com.instagram.android";
    private static final String TWITTER_PACKAGE_NAME = "com.twitter.android";

    /**
     * Static, so each new instance replaces the activity that every instance and the static
     * getSharePlugin use.
     */
    private static Activity mContext;
    private PopupWindow popupWindow;
    /**
     * Shared by all instances for the life of the process: a plugin built for one type is reused
     * on later shares and keeps the activity it was created with.
     */
    private static HashMap<String, IShare> shareMap = new HashMap<>();
    private boolean fbInstall;    //判断脸书是否安装默认没有安装
    private boolean lineInstall;  //判断line是否安装默认未安装
    private boolean insInstall;  //判断Ins是否安装默认未安装
    private boolean twInstall;  // 判断tw是否安装默认未安装
    /**
     * Set when a click has already reported failure for a missing app, so the dismiss listener
     * does not report a second failure for the same panel; it is reset each time the panel opens.
     */
    private boolean shareFailReported;

    /**
     * Platform type picked in the panel; it stays null for cancel, blank-area taps and back, and
     * the dismiss listener treats null as failure.
     */
    String sharePlatform = null; //平台
    private static CKShare.ShareCallback mShareCallback;
    /**
     * Kept from the latest share call; the panel path rewrites its image path to the cached copy
     * before any platform reads it.
     */
    private static ShareParams shareParams;

    public ShareAllSDK(Activity context) {
        mContext = context;
        LogUtil.iT(TAG, "ShareAllSDK init");
        initPhotoError();
    }


    @Override
    public void share(final ShareParams params, CKShare.ShareCallback shareCallback) {
        // Stored statically so the click handler and the plugin shares, which run later, use the
        // same callback and params.
        mShareCallback = shareCallback;
        shareParams = params;
        LogUtil.iT(TAG, "share called " +
                " ImgLocalFullPath= " + shareParams.getImgLocalFullPath() +
                "  imageByte="+shareParams.getImageByte());

        // A null type leaves the platform choice to the user.
        if (params.getShareType() == null) {
            //弹出面板
            showPopupWindow();
        } else {
            sharePlatform(params.getShareType());
        }
    }

    /**
     * Dispatches on the type string: LINE and Instagram are shared in place, a cached plugin is
     * reused, and otherwise an FB or Twitter plugin is built and cached. Any other type shows an
     * error toast and reports failure. Both callers pass a non-null type, which the string switch
     * needs. Example: the first TYPE_TWITTER share builds a TwitterSDKShare and stores it, and the
     * second finds it at the map check.
     */
    private void sharePlatform(String shareType) {

        LogUtil.iT(TAG, "share called " + " shareType = " + shareType);
        if ("TYPE_LINE".equals(shareType)) {
            //line 的分享
            shareLine(mContext, shareParams.getImgLocalFullPath());
        } else if ("TYPE_INS".equals(shareType)) {
            //Ins 的分享
            shareIns(mContext, shareParams.getImgLocalFullPath());
        } else if (shareMap.get(shareType) != null) {
            shareMap.get(shareType).share(shareParams, mShareCallback);
        } else {
            IShare sharePlugin = null;
            switch (shareType) {
                case "SHARE_FB":
                    //FB 的分享
                    sharePlugin = new FBSDKShare(mContext);
                    break;
                case "TYPE_TWITTER":
                    //Twitter的分享
                    sharePlugin = new TwitterSDKShare(mContext);
                    break;
                default:
                    toast("sdk_share_type_err");
                    break;
            }

            if (sharePlugin != null) {
                // Cached before sharing, so the next call with the same type takes the map branch
                // above.
                shareMap.put(shareType, sharePlugin);
                sharePlugin.share(shareParams, mShareCallback);
            } else {
                LogUtil.iT(TAG, "sharePlugin 对象为空");
                // Failure for an unknown type goes through CKShare's singleton, not the callback
                // stored in share.
                CKShare.getInstance().onShareFail();
            }
        }
    }

    private static IShare getSharePlugin(String className) {
        return (IShare) PluginFactory.getInstance().loadObject(className, mContext);
    }

    /**
     * Resolves the string resource by name through UniR and posts the toast through CKSDK's
     * runOnMainThread.
     */
    private void toast(final String stringId) {
        CKSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(
                        CKSDK.getInstance().getContext(), CKSDK.getInstance().getContext().
                                getResources().getString(UniR.getStringId(stringId)), Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * 写到外部缓存存放位置
     *
     * @param shareParams
     * @return
     */
    @SuppressLint("NewApi")
    private String saveToExternalCacheDirPath(ShareParams shareParams) {

        // Writes the image bytes, or the bytes read from the image path when none are set, to
        // aa_share.png in the external cache directory, and returns that file's full path. Each
        // share overwrites the same file. The result is null when external storage is not mounted,
        // no bytes can be obtained, or writing fails.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {  //sdcard卡不存在
            return null;
        }
        String fileCachFullPath = null;
        FileOutputStream fileOS = null;
        try {
            //获取字节
            byte[] byContent = shareParams.getImageByte();

            //如果字节不存在，就用路径获取字节
            if (byContent == null) {
                byContent = FileUtils.toByteArrayFromFilePath(shareParams.getImgLocalFullPath());
            }

            // Both sources are empty, so there is nothing to cache and the caller keeps the
            // original path.
            if (byContent == null) {
                LogUtil.iT("分享的图片字节或路径异常，请检查img filePath=", shareParams.getImgLocalFullPath());
                return null;
            } else {
                File fileCach;//跟朋友分享图片 使用
                String fileCachPath = mContext.getExternalCacheDir().getAbsolutePath();
                String fileCachName = "aa_share.png";
                // Example: with an external cache dir of
                // /storage/emulated/0/Android/data/<pkg>/cache, this yields that directory plus
                // /aa_share.png.
                fileCachFullPath = fileCachPath + File.separator + fileCachName;
                fileCach = new File(fileCachFullPath);
                if (!fileCach.exists()) {
                    fileCach.createNewFile();
                }
                LogUtil.iT(TAG, "SDPath = " + shareParams.getImgLocalFullPath());
                LogUtil.iT(TAG, "fileCachFullPath = " + fileCachFullPath);

                //文件覆盖，不追加
                fileOS = new FileOutputStream(fileCach, false);
                fileOS.write(byContent);
                fileOS.flush();
                fileOS.close();
                LogUtil.iT("创建结果 = ", fileCach.exists());

            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Any I/O failure gives null, which the panel path only logs.
            fileCachFullPath = null;
        } catch (IOException e) {
            e.printStackTrace();
            fileCachFullPath = null;
        } finally {
            //关闭资源流
            CloseUtils.close(fileOS);
        }

        return fileCachFullPath;
    }

    /**
     * Install checks run once each time the panel opens, so an app installed while the panel is up
     * still counts as missing until the next share.
     */
    private void showPopupWindow() {

        //判断各平台应用是否安装
        fbInstall = checkApkExist(mContext, FACEBOOK_PACKAGE_NAME);
        lineInstall = checkApkExist(mContext, LINE_PACKAGE_NAME);
        insInstall = checkApkExist(mContext, INS_PACKAGE_NAME);
        twInstall = checkApkExist(mContext, TWITTER_PACKAGE_NAME);

        // Reset on every opening so state left by an earlier panel cannot skip or suppress this
        // panel's failure report.
        sharePlatform = null;
        shareFailReported = false;
        //加载布局
        View contentView = LayoutInflater.from(mContext).inflate(UniR.getLayoutId("share_activity"), null);
        //初始化控件
        ImageView iv_share_fb = (ImageView) contentView.findViewById(UniR.getViewID("iv_share_fb"));
        ImageView iv_share_line = (ImageView) contentView.findViewById(UniR.getViewID("iv_share_line"));
        ImageView iv_share_ins = (ImageView) contentView.findViewById(UniR.getViewID("iv_share_ins"));
        ImageView iv_share_twitter = (ImageView) contentView.findViewById(UniR.getViewID("iv_share_twitter"));
        View share_view_blank_content = contentView.findViewById(UniR.getViewID("share_view_blank_content"));
        TextView tv_share_cancel = (TextView) contentView.findViewById(UniR.getViewID("tv_share_cancel"));
        LinearLayout ll_share_fb = (LinearLayout) contentView.findViewById(UniR.getViewID("ll_share_fb"));
        LinearLayout ll_share_line = (LinearLayout) contentView.findViewById(UniR.getViewID("ll_share_line"));
        LinearLayout ll_share_ins = (LinearLayout) contentView.findViewById(UniR.getViewID("ll_share_ins"));
        LinearLayout ll_share_twitter = (LinearLayout) contentView.findViewById(UniR.getViewID("ll_share_twitter"));
        //初始化平台控件的开关
        InitDataBean initDataBean = CKSDK.getInstance().getInitDataBean();
        // Each platform row is shown only when its switch is exactly 1; without init data, the
        // layout's own visibility stands.
        if (initDataBean != null && initDataBean.data != null
                && initDataBean.data.share != null) {
            InitDataBean.DataBean.Share share = initDataBean.data.share;
            ll_share_fb.setVisibility(share.facebookSwitch == 1 ? View.VISIBLE : View.GONE);
            ll_share_line.setVisibility(share.lineSwitch == 1 ? View.VISIBLE : View.GONE);
            ll_share_ins.setVisibility(share.instagramSwitch == 1 ? View.VISIBLE : View.GONE);
            ll_share_twitter.setVisibility(share.twitterSwitch == 1 ? View.VISIBLE : View.GONE);
        }

        // The six views share this listener. onClick tells the four platform icons apart by
        // resource id, and the blank area and cancel, matched by no id, only dismiss.
        iv_share_fb.setOnClickListener(this);
        iv_share_line.setOnClickListener(this);
        iv_share_ins.setOnClickListener(this);
        iv_share_twitter.setOnClickListener(this);
        share_view_blank_content.setOnClickListener(this);
        tv_share_cancel.setOnClickListener(this);

        //初始化弹出框
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        //设置getTouchable(true) 使得内部按钮可以点击
        popupWindow.setTouchable(true);
        //设置popwindow关闭的接口,在popwindow dismiss的方法中做内容
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //这里没有选择平台 关闭，默认分享失败
                if (sharePlatform == null) {
                    LogUtil.iT(TAG, "onDismiss ");
                    SubmitExtraDataUtil.submitOrSaveData(501);
                    // A missing-app click already reported failure and left the panel open, so no
                    // second report is made when the user then closes it.
                    if (!shareFailReported) {
                        CKShare.getInstance().onShareFail();
                    }
                }
            }
        });

        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnimationStyle(UniR.getStyleId("share_popwindow_anim_style"));
        popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.START, 0, 0);
        SubmitExtraDataUtil.submitOrSaveData(502);

        //写到缓存目录中
        String imgPath = saveToExternalCacheDirPath(shareParams);
        // The cached path replaces the caller's path in the shared params, so the LINE, Instagram
        // and plugin shares that follow read the copy; on failure the original path is kept.
        if (imgPath != null) {
            //转存后的新路径
            shareParams.setImgLocalFullPath(imgPath);
        } else {
            Log.i("test", "SDKShare 图片转存失败");
        }

    }

    @Override
    public void onClick(View v) {

        // Each platform button submits a click code, then either reports failure for a missing app
        // and returns with the panel still open, or records its type. The type must be recorded
        // before dismiss, because the dismiss listener checks it to decide whether to report
        // failure.
        if (v.getId() == UniR.getViewID("iv_share_fb")) {
            SubmitExtraDataUtil.submitOrSaveData(521);
            if (!fbInstall) {
                toast("sdk_share_no_install_facebook");
                CKShare.getInstance().onShareFail();
                shareFailReported = true;
                SubmitExtraDataUtil.submitOrSaveData(523);
                return;
            }
            sharePlatform = "SHARE_FB";

        } else if (v.getId() == UniR.getViewID("iv_share_line")) {
            SubmitExtraDataUtil.submitOrSaveData(524);
            if (!lineInstall) {
                toast("sdk_share_no_install_line");
                CKShare.getInstance().onShareFail();
                shareFailReported = true;
                SubmitExtraDataUtil.submitOrSaveData(5243);
                return;
            }
            sharePlatform = "TYPE_LINE";

        } else if (v.getId() == UniR.getViewID("iv_share_ins")) {
            SubmitExtraDataUtil.submitOrSaveData(526);
            if (!insInstall) {
                toast("sdk_share_no_install_ins");
                CKShare.getInstance().onShareFail();
                shareFailReported = true;
                SubmitExtraDataUtil.submitOrSaveData(5263);
                return;
            }
            sharePlatform = "TYPE_INS";

        } else if (v.getId() == UniR.getViewID("iv_share_twitter")) {
            SubmitExtraDataUtil.submitOrSaveData(525);
            if (!twInstall) {
                toast("sdk_share_no_install_tw");
                CKShare.getInstance().onShareFail();
                shareFailReported = true;
                SubmitExtraDataUtil.submitOrSaveData(5253);
                return;
            }
            sharePlatform = "TYPE_TWITTER";
        }
        // Reached for chosen platforms and for cancel or blank taps; with no type set, the dismiss
        // listener reports the failure.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (sharePlatform != null) {
            sharePlatform(sharePlatform);
        }

    }

    private void shareLine(Activity act, String filePath) {

        boolean hasWEXTERNALSTOPAGEPERMISSION =
                act.getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                        LINE_PACKAGE_NAME) == PackageManager.PERMISSION_GRANTED;

        // 如果LINE没有写存储权限，退化为通过系统分享图片
        if (!hasWEXTERNALSTOPAGEPERMISSION) {
            shareImage(act, filePath, LINE_PACKAGE_NAME);
        } else {
            LogUtil.iT(TAG, "shareLine");
            Uri uri = Uri.parse("line://msg/image" + filePath);
            act.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        //回调成功
        CKShare.getInstance().onShareSuccess();
        SubmitExtraDataUtil.submitOrSaveData(5242);
    }

    private void shareImage(Activity act, String filePath, String packageName) {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");

        //路径分享
        File media = new File(filePath); //游戏里存的图片
        Uri uri = Uri.fromFile(media); //转换为uri
        LogUtil.iT(TAG, "uri:" + uri);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setPackage(packageName);
        act.startActivity(Intent.createChooser(share, shareParams.getTitle()));
    }

    /**
     * Always uses ACTION_SEND to Instagram; success is reported right after the activity starts.
     */
    private void shareIns(Activity act, String filePath) {
        shareImage(act, filePath, INS_PACKAGE_NAME);
        //回调成功
        CKShare.getInstance().onShareSuccess();
        SubmitExtraDataUtil.submitOrSaveData(5262);
    }


    /**
     * 使用空的 VmPolicy，允许以 file:// Uri 分享图片
     */
    private void initPhotoError() {

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // setVmPolicy installs the built policy process-wide, replacing whatever policy was active
        // before.
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 18) {
            builder.detectFileUriExposure();
        }
    }

    /**
     * 检查是否安装了packageName包名的apk
     *
     * @param context
     * @param packageName
     * @return true：安装，false：没安装
     */
    private boolean checkApkExist(Context context, String packageName) {
        // An empty name returns false without asking the package manager.
        if (TextUtils.isEmpty(packageName)) return false;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // the catch turns that into false.
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
