/*
 * Base for the account dialogs. They are non-cancelable and full-screen, with the navigation bar
 * hidden. Each is built from a layout resource looked up by the name from getLayoutName. On first
 * show, onCreate hides system bars, inflates the layout into rootView, lets the subclass bind
 * views in initView, then sizes the window by orientation. Subclasses can change the width bounds
 * and padding through the protected getters, or replace setSize entirely. A static timestamp
 * shared by every dialog debounces taps through isNotDoubleTap.
 */
package com.aq.sdk.account.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.aq.sdk.account.utils.AccountUtil;
import com.aq.sdk.base.utils.CommonUtils;
import com.aq.sdk.base.utils.DensityUtil;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.ResUtil;

public abstract class BaseAccountDialog extends Dialog {

    /**
     * Minimum gap in milliseconds between two accepted taps in isNotDoubleTap.
     */
    private static final int TIME_CHECK = 500;
    private final int defaultMaxWidthDp = 320;
    private final int defaultMinWidthDp = 320;
    private final int defaultHeightDp = 320;
    private final int defaultHorizontalPadding = 27;
    /**
     * Static, so one debounce window covers taps across all dialog instances.
     */
    private static long lastClickTime = 0;
    private static final String TAG = BaseAccountDialog.class.getSimpleName();

    protected Activity mContext;
    protected View rootView;

    public BaseAccountDialog(Activity ctx) {
        super(ctx, ResUtil.getStyleId(ctx, "account_dialog_style"));
        this.mContext = ctx;
    }

    public BaseAccountDialog(Activity ctx, int themeResId) {
        super(ctx, themeResId);
        this.mContext = ctx;
    }

    protected abstract String getLayoutName();
    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init, because Window.requestFeature throws once setContentView has added
        // content.
        hideNavigationBar();
        init();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press-down can hide the keyboard. The event is still dispatched normally, so the
        // touched view also gets it.
        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if(AccountUtil.isShouldHideInput(v, ev)) {
                AccountUtil.hideInputMethod(mContext, v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(String name) {
        // Unchecked cast. A wrong target type fails with ClassCastException at the caller's
        // assignment. Works only after init has set rootView.
        return (T) ResUtil.getViewByRootView(rootView, mContext, name);
    }

    public int getViewId(String viewName) {
        return ResUtil.getViewId(mContext, viewName);
    }

    protected void setSize() {
        boolean landscape = CommonUtils.isLandscape(mContext);
        if(landscape) {
            setLandscape();
        } else {
            setPortraitSize();
        }
    }

    /**
     * Landscape uses a fixed box of getMaxWidthDp by 320dp, and clears the decor padding that
     * portrait may have added.
     */
    private void setLandscape() {
        int maxWidthDp = getMaxWidthDp();
        Point point = getPoint();
        LogUtil.iT(TAG, "point.y>> " + point.y);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = DensityUtil.dip2px(mContext, maxWidthDp);
        p.height = DensityUtil.dip2px(mContext, defaultHeightDp);
        getWindow().getDecorView().setPadding(0,0,0,0);
        getWindow().setAttributes(p);
    }

    private void setPortraitSize() {
        int paddingHorizontal = getPaddingHorizontal();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = DensityUtil.dip2px(mContext, defaultHeightDp);
        Point point = getPoint();
        // Screen width converted to dp, minus padding on both sides. Example: a 1080px screen at
        // density 3 is 360dp, and 360 - 2*27 = 306dp, which is below 320, so the width becomes
        // 320dp = 960px.
        int width = DensityUtil.px2dip(mContext, point.x) - (paddingHorizontal * 2);
        // With the default bounds both equal to 320, only an exact 320dp result reaches the
        // MATCH_PARENT branch below.
        if(width > getMaxWidthDp()) {
            p.width = DensityUtil.dip2px(mContext, getMaxWidthDp());
        } else if(width < getMinWidthDp()) {
            p.width = DensityUtil.dip2px(mContext, getMinWidthDp());
        } else {
            // Fills the screen, and the decor padding then gives the same side margins used in the
            // width calculation.
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            int px = DensityUtil.dip2px(mContext, paddingHorizontal);
            getWindow().getDecorView().setPadding(px, 0, px, 0);
        }
        LogUtil.iT(TAG, "p.height >> " + p.height);
        LogUtil.iT(TAG, "p.width >> " + p.width);
        getWindow().setAttributes(p);
    }

    private Point getPoint() {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point;
    }

    protected int getMaxWidthDp() {
        return defaultMaxWidthDp;
    }

    protected int getMinWidthDp() {
        return defaultMinWidthDp;
    }

    protected int getPaddingHorizontal() {
        return defaultHorizontalPadding;
    }

    /**
     * Sizes the window to the full display in pixels. The base setSize never calls it.
     */
    protected void setFullScreen() {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = point.x;
        p.height = point.y;
        getWindow().setAttributes(p);
    }

    /**
     * Order matters: rootView must exist before initView looks up views, and setSize runs last on
     * the attached window.
     */
    protected void init() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        rootView = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, getLayoutName()), null);
        setContentView(rootView);
        initView();
        setSize();
    }

    private void hideNavigationBar() {
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // 监听当前窗口DecorView的系统ui可见性变化
        ViewCompat.setOnApplyWindowInsetsListener(window.getDecorView(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // 将WindowInsets消费掉，不再向下传递
                return insets.consumeSystemWindowInsets();
            }
        });

        //SYSTEM_UI_FLAG_HIDE_NAVIGATION  隐藏导航栏
        //SYSTEM_UI_FLAG_IMMERSIVE_STICKY 粘性沉浸模式，当用户拉出状态栏或导航栏，会自动隐藏
        // 隐藏导航栏的代码
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // 为当前窗口中的DecorView添加一个系统ui可见性变化的监听器
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            // Reapplies sticky immersive flags whenever the bars' visibility changes, so they hide
            // again after being swiped in.
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // 在系统ui可见性发生变化时回调
                // 设置当前窗口DecorView的系统ui可见性，隐藏所有系统ui
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        });
    }

    /**
     * Returns false for a tap within 500 ms of the last accepted one. Rejected taps do not move
     * the timestamp. Example: accepted at 1000, a tap at 1300 is rejected, and a tap at 1600 is
     * accepted.
     */
    public static boolean isNotDoubleTap() {
        long curTime = System.currentTimeMillis();
        LogUtil.iT(TAG, "isNotDoubleTap:" + (curTime - lastClickTime));
        if (curTime - lastClickTime < TIME_CHECK) {
            return false;
        }
        lastClickTime = curTime;
        return true;
    }
}
