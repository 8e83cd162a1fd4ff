/*
 * Dialog holding only the loading layout in the base SDK style, both looked up by name at runtime
 * through ResUtil.
 */
package com.aq.sdk.base.dialog;

import android.app.Dialog;
import android.content.Context;

import com.aq.sdk.base.utils.ResUtil;

/**
 * The spinner shown while a request runs.
 */
public class ProgressLoadingDialog extends Dialog {

    public ProgressLoadingDialog(Context context) {
        super(context, ResUtil.getStyleId(context, "base_sdk_dialog_style"));
        setContentView(ResUtil.getLayoutId(context, "loading_progressbar_dialog"));
    }
}
