/*
 * Shows a prompt with one confirm button that closes the prompt and opens VerifyPhoneDialog for
 * the same user. The UserInfo given to the constructor is passed on unchanged.
 */
package com.aq.sdk.account.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.aq.sdk.account.base.dialog.BaseAccountDialog;
import com.aq.sdk.account.bean.UserInfo;

public class VerifyPhoneTipDialog extends BaseAccountDialog {
    private final UserInfo userInfo;

    public VerifyPhoneTipDialog(Activity context, UserInfo userInfo) {
        super(context);
        this.userInfo = userInfo;
    }

    @Override
    protected String getLayoutName() {
        return "account_dialog_verify_phone_tips";
    }

    @Override
    protected void initView() {
        Button btnVerifyPhoneTipsConfirm = getView("btn_verify_phone_tips_confirm");
        btnVerifyPhoneTipsConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then opens the verification dialog from the same activity.
                dismiss();
                new VerifyPhoneDialog(mContext, userInfo).show();
            }
        });
    }
}
