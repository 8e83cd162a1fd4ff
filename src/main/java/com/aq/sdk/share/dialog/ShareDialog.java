/*
 * Shows a bottom-anchored share sheet with one button per enabled platform, then routes a tap to
 * that platform's share flow. onCreate inflates the layout, sizes the window, binds the views and
 * listeners, and hides the buttons the switch config does not allow. Each click dismisses the
 * dialog first. The blank area cancels through the callback, and the Facebook button hands the
 * data to FbSharePlatform. The other platforms first write the image to a cache file and store its
 * path on the ShareData before launching the target app. Successful launches are reported through
 * ShareManager, not through the callback held here.
 */
package com.aq.sdk.share.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.aq.sdk.base.analytics.AnalyticsDataApi;
import com.aq.sdk.base.utils.CommonUtils;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.ResUtil;
import com.aq.sdk.share.bean.ShareData;
import com.aq.sdk.share.bean.ShareSwitchConfig;
import com.aq.sdk.share.callback.ShareCallback;
import com.aq.sdk.share.constants.ShareType;
import com.aq.sdk.share.internal.ShareManager;
import com.aq.sdk.share.platform.FbSharePlatform;
import com.aq.sdk.share.util.ShareUtils;

public class ShareDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = ShareDialog.class.getSimpleName();
    /**
     * Host activity, used for inflation, resource lookups by name, installed-app checks, toasts
     * and starting the target app.
     */
    private Activity mContext;
    /**
     * Changed during a click: the image path and share type are set on it before it is passed to a
     * platform.
     */
    private ShareData mShareData;
    /**
     * Passed to ShareUtils to decide which platform buttons stay visible.
     */
    private final ShareSwitchConfig config;

    private LinearLayout mLlShareFb;
    private LinearLayout mLlShareLine;
    private LinearLayout mLlShareIns;
    private LinearLayout mLlShareKakaotalk;
    private LinearLayout mLlShareTwitter;
    /**
     * Area outside the buttons; a tap on it is handled as a cancel.
     */
    View mShareViewBlankContent;
    /**
     * Used here only for cancel and image-save failure; success is reported through ShareManager
     * instead.
     */
    private ShareCallback mShareCallback;

    public ShareDialog(Activity context, ShareData shareData, ShareSwitchConfig config, ShareCallback callback) {
        // The theme id is resolved by resource name at runtime.
        super(context, ResUtil.getStyleId(context, "share_dialog_style"));
        this.mContext = context;
        this.mShareData = shareData;
        this.config = config;
        this.mShareCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated without a parent because the window size and gravity are set afterwards in
        // initWindow.
        View root = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "cn_share_dialog"), null);
        setContentView(root);
        // initView must run before initClickListener and initShareView, because both dereference
        // the view fields it fills.
        initWindow();
        initView(root);
        initClickListener();
        initShareView();
    }

    @Override
    public void show() {
        super.show();
        // Submitted after super.show(), which runs onCreate on the first show, so the event fires
        // once per show.
        AnalyticsDataApi.submitEvent(502);
    }

    private void initWindow() {
        WindowManager wm = getWindow().getWindowManager();
        WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
        Point size = new Point();
        // Real size includes the system bar areas, so the width below is taken from the full
        // display.
        wm.getDefaultDisplay().getRealSize(size);

        //隐藏navigation bar
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                return insets.consumeSystemWindowInsets();
            }
        });
        hideNavigationBar(getWindow());

        // Landscape uses half the real width (for example, 2400 px gives 1200 px); portrait uses
        // the full width.
        if (CommonUtils.isLandscape(mContext)) {
            windowLayoutParams.width = (int) (size.x * 0.5);
        } else {
            windowLayoutParams.width = size.x;
        }
        windowLayoutParams.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(windowLayoutParams);
    }

    /**
     * 隐藏navigation bar
     */
    private void hideNavigationBar(final Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Any later visibility change reapplies a fixed flag set, so the hidden state is restored
        // whenever the system changes it.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                window.getDecorView().setSystemUiVisibility(2 | 4096 | 1024 | 512 | 256 | 4 | 2);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Replaces the flags set in initWindow each time the dialog starts.
        getWindow().getDecorView().setSystemUiVisibility(2048 | 512 | 256 | 4 | 2);
    }

    private void initView(View root) {
        mLlShareFb = (LinearLayout) ResUtil.getViewByRootView(root, mContext, "ll_share_fb");
        mLlShareLine = (LinearLayout) ResUtil.getViewByRootView(root, mContext, "ll_share_line");
        mLlShareIns = (LinearLayout) ResUtil.getViewByRootView(root, mContext, "ll_share_ins");
        mLlShareKakaotalk = (LinearLayout) ResUtil.getViewByRootView(root, mContext, "ll_share_kakaotalk");
        mLlShareTwitter = (LinearLayout) ResUtil.getViewByRootView(root, mContext, "ll_share_twitter");
        mShareViewBlankContent = ResUtil.getViewByRootView(root, mContext, "share_view_blank_content");
    }

    private void initClickListener() {
        mLlShareFb.setOnClickListener(this);
        mLlShareLine.setOnClickListener(this);
        mLlShareIns.setOnClickListener(this);
        mLlShareKakaotalk.setOnClickListener(this);
        mShareViewBlankContent.setOnClickListener(this);
        mLlShareTwitter.setOnClickListener(this);
    }

    /**
     * 初始化分享View数据，各个按钮显示
     */
    private void initShareView() {
        // Each button is set to VISIBLE or GONE; GONE removes it from the layout, so the remaining
        // buttons close the gap.
        LogUtil.iT(TAG, "开关config:" + config);
        mLlShareFb.setVisibility(showFb());
        mLlShareLine.setVisibility(showLine());
        mLlShareKakaotalk.setVisibility(showTalk());
        mLlShareIns.setVisibility(showIns());
        mLlShareTwitter.setVisibility(showTwitter());
    }

    /**
     * Each show helper maps one ShareUtils support check for the config to a visibility constant.
     */
    private int showFb() {
        return ShareUtils.supportFbShare(config) ? View.VISIBLE : View.GONE;
    }

    private int showLine() {
        return ShareUtils.supportLineShare(config) ? View.VISIBLE : View.GONE;
    }

    private int showIns() {
        return ShareUtils.supportInsShare(config) ? View.VISIBLE : View.GONE;
    }

    private int showTalk() {
        return ShareUtils.supportTalkShare(config) ? View.VISIBLE : View.GONE;
    }

    private int showTwitter() {
        return ShareUtils.supportTwitter(config) ? View.VISIBLE : View.GONE;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Back submits the same event code as a blank-area tap, but unlike that path it does not
        // call the callback's onFail.
        AnalyticsDataApi.submitEvent(501);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // The dialog closes on every click, including platform taps that then stop at their
        // install check.
        dismiss();

        if (id == ResUtil.getViewId(mContext, "share_view_blank_content")) {
            LogUtil.iT(TAG, "点击空白区域取消:");
            AnalyticsDataApi.submitEvent(501);
            cancelShare();
            return;
        }
        // Facebook returns before the image is written to a cache file, so it gets the ShareData
        // without an image path set here.
        if (id == ResUtil.getViewId(mContext, "ll_share_fb")) {
            LogUtil.iT(TAG, "分享到Fb");
            shareToFb();
            return;
        }
        LogUtil.iT(TAG, "图片字节：" + mShareData.getImageData());
        // The bytes come from ShareData or, when absent, from its current image path; the saved
        // cache path then replaces that image path.
        String imagePath = ShareUtils.saveToExternalCacheDirPath(mContext, getImageData(mShareData));
        // A failed save reports onFail through the callback, and no platform is launched.
        if (TextUtils.isEmpty(imagePath)) {
            LogUtil.iT(TAG, " 图片转存失败");
            cancelShare();
            return;
        }
        mShareData.setImagePath(imagePath);
        // View ids are resolved by name on each click; an id that matches no button does nothing
        // after the image is saved.
        if (id == ResUtil.getViewId(mContext, "ll_share_line")) {
            LogUtil.iT(TAG, "分享到Line");
            shareToLine();
        } else if (id == ResUtil.getViewId(mContext, "ll_share_ins")) {
            LogUtil.iT(TAG, "分享到Ins");
            shareToIns();
        } else if (id == ResUtil.getViewId(mContext, "ll_share_kakaotalk")) {
            LogUtil.iT(TAG, "分享到kakaotalk");
            shareToKakaotalk();
        } else if (id == ResUtil.getViewId(mContext, "ll_share_twitter")) {
            LogUtil.iT(TAG, "分享到Twitter");
            shareToTwitter();
        }
    }

    /**
     * 分享成功的回调
     */
    private void onShareSuccess() {
        // Goes to the callback that ShareManager stored in share. Success here means the target
        // app was launched, not that the share was confirmed.
        ShareManager.getInstance().onSuccess(mShareData.getShareType());
    }

    /**
     * 点击分享到Twitter
     */
    private void shareToTwitter() {
        // Each platform follows the same pattern: a click event, an install check that toasts and
        // submits a separate event before returning with no callback, then the type is set, the
        // share is launched, and success is reported.
        AnalyticsDataApi.submitEvent(525);
        if (!CommonUtils.checkApkExist(mContext, "com.twitter.android")) {
            toast("sdk_share_no_install_tw");
            AnalyticsDataApi.submitEvent(5253);
            return;
        }
        // The type is set before the launch so that onShareSuccess reports this platform.
        mShareData.setShareType(ShareType.SHARE_TYPE_TWITTER);
        ShareUtils.shareImage(mContext, mShareData, "com.twitter.android");
        AnalyticsDataApi.submitEvent(5252);
        onShareSuccess();
    }

    /**
     * 点击分享到Talk
     */
    private void shareToKakaotalk() {
        AnalyticsDataApi.submitEvent(527);
        // Same install check and event pattern as Twitter, aimed at the KakaoTalk package.
        if (!CommonUtils.checkApkExist(mContext, "com.kakao.talk")) {
            toast("sdk_share_no_install_kakaotalk");
            AnalyticsDataApi.submitEvent(5273);
            return;
        }
        mShareData.setShareType(ShareType.SHARE_TYPE_TALK);
        ShareUtils.shareImage(mContext, mShareData, "com.kakao.talk");
        AnalyticsDataApi.submitEvent(5272);
        onShareSuccess();
    }

    /**
     * 点击分享到Ins
     */
    private void shareToIns() {
        AnalyticsDataApi.submitEvent(526);
        // Same install check and event pattern as Twitter, aimed at the Instagram package.
        if (!CommonUtils.checkApkExist(mContext, "com.instagram.android")) {
            toast("sdk_share_no_install_ins");
            AnalyticsDataApi.submitEvent(5263);
            return;
        }
        mShareData.setShareType(ShareType.SHARE_TYPE_INS);
        ShareUtils.shareImage(mContext, mShareData, "com.instagram.android");
        AnalyticsDataApi.submitEvent(5262);
        onShareSuccess();
    }

    /**
     * 点击分享到Line
     */
    private void shareToLine() {
        AnalyticsDataApi.submitEvent(524);
        if (!CommonUtils.checkApkExist(mContext, "jp.naver.line.android")) {
            toast("sdk_share_no_install_line");
            AnalyticsDataApi.submitEvent(5243);
            return;
        }
        mShareData.setShareType(ShareType.SHARE_TYPE_LINE);
        if (mContext.getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "jp.naver.line.android") == PackageManager.PERMISSION_GRANTED) {
            LogUtil.iT(TAG, "shareLine");
            Uri uri = Uri.parse("line://msg/image" + mShareData.getImagePath());
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            ShareUtils.shareImage(mContext, mShareData, "jp.naver.line.android");
        }
        AnalyticsDataApi.submitEvent(5242);
        onShareSuccess();
    }

    private void shareToFb() {
        AnalyticsDataApi.submitEvent(521);
        if (!CommonUtils.checkApkExist(mContext, "com.facebook.katana")) {
            toast("sdk_share_no_install_facebook");
            AnalyticsDataApi.submitEvent(523);
            return;
        }
        mShareData.setShareType(ShareType.SHARE_TYPE_FB);
        // No success event or onShareSuccess call is made here; any result is left to
        // FbSharePlatform.
        FbSharePlatform.getInstance().share(mContext, mShareData);
    }

    /**
     * 优先使用图片字节，为空时从图片路径读取
     */
    private byte[] getImageData(ShareData shareData) {
        byte[] bitmap;
        bitmap = shareData.getImageData();
        // Only null falls back to reading the file at the image path; an empty array is returned
        // as is.
        if (bitmap == null) {
            bitmap = ShareUtils.toByteArrayFromFilePath(shareData.getImagePath());
        }
        return bitmap;
    }

    private void cancelShare() {
        // With no callback, a cancel only closes the dialog.
        if (mShareCallback != null) {
            mShareCallback.onFail();
        }
    }

    private void toast(String id) {
        // The toast text is looked up as a string resource by name.
        String text = ResUtil.getStringValue(mContext, id);
        CommonUtils.showToast(mContext, text);
    }
}
