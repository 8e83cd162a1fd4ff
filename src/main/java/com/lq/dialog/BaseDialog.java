/*
 * An abstract dialog, without a title and not cancelable, that inflates a subclass layout as its
 * content over a transparent window background. It then lets the subclass bind its views and size
 * the window.
 */
package com.lq.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * Base of the network check dialogs: inflates getLayoutId(), then initView() and setSize().
 */
public abstract class BaseDialog extends Dialog {

    protected Activity mContext;
    protected View rootView;

    public BaseDialog(Activity context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window rejects the feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        rootView = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        setContentView(rootView);
        // Clears the default window background so that only the inflated layout's own drawing is
        // visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
        // Called after the content is set; the default does nothing and leaves the window size
        // unchanged.
        setSize();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected void setSize() {
    }
}
