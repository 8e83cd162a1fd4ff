/*
 * A base for the age dialogs: a themed, title-less dialog that inflates the subclass layout on
 * create and then calls initView. rootView is null until onCreate, so subclasses should look up
 * views only inside initView. The back key and outside touches cannot dismiss it; only subclass
 * buttons close it.
 */
package com.ck.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ck.sdk.utils.UniR;
import com.ck.sdk.widget.CustomDialog;

abstract class BaseAgeDialog extends Dialog {
    protected Activity mContext;
    protected CustomDialog progressDialog;
    protected View rootView;
    public BaseAgeDialog(Activity context) {
        super(context, UniR.getStyleId(context, "AgeDialogStyle"));
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        setContentView(rootView);
        // Removes the background dimming that a dialog shows by default.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    /**
     * 获取布局id
     *
     * @return
     */
    protected abstract int getLayoutId();

    /**
     * 初始化视图
     */
    protected abstract void initView();
}
