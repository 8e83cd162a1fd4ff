/*
 * Offers retry or back after a failed login; each button first dismisses the dialog, then calls
 * the matching ILoginFailed method. When no listener was set through setiLoginFailed, either
 * button only closes the dialog.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.view.View;

import com.ck.sdk.account.utils.ResourceUtils;

/**
 * 登录失败提示: the token login of an unbound account failed; try again or go back to the login screen.
 */
public class LoginFailTipsDialog extends BaseDialog {

    private ILoginFailed iLoginFailed;

    public LoginFailTipsDialog(Activity context) {
        super(context);
    }

    /**
     * The field is read at tap time, so the listener may be set after show.
     */
    public void setiLoginFailed(ILoginFailed iLoginFailed) {
        this.iLoginFailed = iLoginFailed;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_login_fail_tips");
    }

    @Override
    protected void initView() {
        rootView.findViewById(ResourceUtils.getId(mContext, "bt_login_fail_retry")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the callback runs, so whatever the callback opens is
                // not left under this one.
                dismiss();
                if (iLoginFailed != null) {
                    iLoginFailed.loginTryAgain();
                }
            }
        });
        rootView.findViewById(ResourceUtils.getId(mContext, "bt_login_fail_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (iLoginFailed != null) {
                    iLoginFailed.backLogin();
                }
            }
        });
    }

    /**
     * loginTryAgain answers the retry button, backLogin answers the back button.
     */
    public interface ILoginFailed {
        void loginTryAgain();

        void backLogin();
    }
}
