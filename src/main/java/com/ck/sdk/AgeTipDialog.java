/*
 * Shows a given tip text in a non-cancellable dialog. Its only button closes the dialog and
 * reports the pending Google Play payment as failed.
 */
package com.ck.sdk;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ck.sdk.utils.UniR;

public class AgeTipDialog extends BaseAgeDialog {
    private Button btnClose;
    private TextView tvAgeTip;
    String ageTip = "";

    public AgeTipDialog(Activity context, String ageTip) {
        super(context);
        this.ageTip = ageTip;
    }

    @Override
    protected int getLayoutId() {
        return UniR.getLayoutId(mContext, "dialog_age_tips");
    }

    @Override
    protected void initView() {
        btnClose  = (Button) rootView.findViewById(UniR.getViewID(mContext, "btnClose"));
        tvAgeTip  = (TextView) rootView.findViewById(UniR.getViewID(mContext, "tvAgeTip"));
        tvAgeTip.setText(ageTip);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgeTipDialog.this.cancel();
                // The failure message is fixed and does not depend on ageTip.
                GooglePlaySDK.getInstance().onGooglePayFail("今月の課金上限に達しました。");
            }
        });
    }

}
