/*
 * Debug pay dialog that shows the product name, price and currency of the PayInfo and lets the
 * tester end the purchase. One button reports pay success to AbSdkImpl, the other reports a
 * failure with "cancel". Each button dismisses the dialog before it reports.
 */
package com.aq.sdk.testing;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.aq.sdk.base.utils.ResUtil;
import com.aq.sdk.internal.AbSdkImpl;
import com.aq.sdk.model.PayInfo;

/**
 * The cp-debug pay dialog: no store is asked, the tester picks the purchase's result.
 */
public class TePayDialog extends Dialog {

    public TePayDialog(Context context, PayInfo payInfo) {
        super(context);
        setTitle(ResUtil.getStringValue(context, "te_pay_title"));
        setContentView(ResUtil.getLayoutId(context, "dialog_te_pay"));
        TextView info = (TextView) findViewById(ResUtil.getViewId(context, "tvTePayInfo"));
        info.setText(payInfo.getCpProductName() + " " + payInfo.getCpPrice() + " " + payInfo.getCurrency());
        findViewById(ResUtil.getViewId(context, "btTePaySuccess")).setOnClickListener(v -> {
            dismiss();
            AbSdkImpl.getInstance().onPaySuccess(payInfo);
        });
        findViewById(ResUtil.getViewId(context, "btTePayFail")).setOnClickListener(v -> {
            dismiss();
            AbSdkImpl.getInstance().onPayFail(payInfo, "cancel");
        });
        // The back key and outside touches can't close it, so the tester has to pick one of the
        // two buttons.
        setCancelable(false);
    }
}
