/*
 * A base dialog for the expansion-file download screen that neither the back key nor an outside
 * tap can dismiss. onCreate inflates the subclass layout, sets it as content and then calls
 * initView, so subclasses can find their views in contentView.
 */
package com.ck.sdk.utils.obbtool;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.ck.sdk.utils.UniR;

/**
 * The expansion-file download window; it stays until the download ends.
 */
public abstract class ObbDownLodaDialog extends Dialog {

    protected View contentView;

    public ObbDownLodaDialog(Activity context) {
        super(context, UniR.getStyleId(context, "Theme_Dialog_Custom"));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        setContentView(contentView);
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();
}
