/*
 * Shows the current user id with a prompt to bind an email. The close button dismisses the dialog
 * and reopens the security page.
 */
package com.aq.sdk.account.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.aq.sdk.account.base.dialog.BaseAccountDialog;
import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.constants.CenterItem;
import com.aq.sdk.account.internal.AccountCenterManager;
import com.aq.sdk.account.internal.AccountManager;

/**
 * Tells an account without an email to bind one before changing its password; closing goes back
 * to the security page.
 */
public class BindEmailTisDialog extends BaseAccountDialog {

    public BindEmailTisDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected String getLayoutName() {
        return "account_dialog_bind_email_tips";
    }

    @Override
    protected void initView() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        ((TextView) getView("tv_bind_email_tips_uid")).setText(userInfo == null ? "" : userInfo.userId);
        getView("iv_bind_email_tips_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then the security page opens in its place.
                dismiss();
                AccountCenterManager.getInstance().openPage(mContext, CenterItem.SECURITY);
            }
        });
    }
}
