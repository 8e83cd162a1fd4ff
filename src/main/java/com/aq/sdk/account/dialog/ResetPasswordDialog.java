/*
 * Final step of password recovery: takes a new password twice for an email verified in
 * ResetVerifyEmailDialog and submits it with that step's verification token through
 * ResetPasswordPresenter. The presenter answers through INormalView: success shows a toast, locks
 * the buttons and, after a delay, hands over to the password login flow, while fail only shows the
 * error and keeps the dialog open for another try. Closing goes back to a new verify-email dialog
 * rather than out of the flow.
 */
package com.aq.sdk.account.dialog;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.aq.sdk.account.base.dialog.BaseAccountLoginDialog;
import com.aq.sdk.account.internal.AccountEventManager;
import com.aq.sdk.account.internal.LoginFlowManager;
import com.aq.sdk.account.network.bean.VerifyEmailResponseData;
import com.aq.sdk.account.presenter.ResetPasswordPresenter;
import com.aq.sdk.account.utils.AccountUtil;
import com.aq.sdk.account.utils.CheckUtil;
import com.aq.sdk.account.view.INormalView;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.ResUtil;

public class ResetPasswordDialog extends BaseAccountLoginDialog<ResetPasswordPresenter> implements View.OnClickListener, INormalView<String> {

    private static final String TAG = "ResetPasswordDialog";

    private final String mEmail;
    private final VerifyEmailResponseData mVerifyEmailResponse;
    /**
     * Forwarded unchanged to the verify dialog on close and to the password login flow on success.
     */
    private boolean mSwitchAccount;

    private EditText mEtResetPassword;
    private EditText mEtResetPasswordConfirm;
    private Button mBtnResetPasswordConfirm;
    private ImageView mIvResetPasswordClose;

    public ResetPasswordDialog(Activity activity, VerifyEmailResponseData verifyEmailData, String email, boolean isSwitchAccount) {
        super(activity);
        mVerifyEmailResponse = verifyEmailData;
        mEmail = email;
        mSwitchAccount = isSwitchAccount;
    }

    @Override
    protected String getLayoutName() {
        return "account_dialog_reset_password";
    }

    @Override
    protected void initView() {
        mIvResetPasswordClose = (ImageView) getView("iv_reset_password_close");
        mEtResetPassword = (EditText) getView("et_reset_password");
        mEtResetPasswordConfirm = (EditText) getView("et_reset_password_confirm");
        mBtnResetPasswordConfirm = (Button) getView("btn_reset_password_confirm");

        mEtResetPassword.setTypeface(Typeface.SANS_SERIF);
        mEtResetPasswordConfirm.setTypeface(Typeface.SANS_SERIF);

        mIvResetPasswordClose.setOnClickListener(this);
        mBtnResetPasswordConfirm.setOnClickListener(this);
    }

    @Override
    protected ResetPasswordPresenter initPresenter() {
        return new ResetPasswordPresenter();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getViewId("iv_reset_password_close")) {
            backPrevious();
        } else if (id == getViewId("btn_reset_password_confirm")) {
            resetPassword();
        }
    }

    private void backPrevious() {
        dismiss();
        // A fresh dialog is created, so the email and code must be entered again and a new token
        // obtained.
        new ResetVerifyEmailDialog(mContext, mSwitchAccount).show();
    }

    private void resetPassword() {
        // Submission happens only when CheckUtil accepts the trimmed password and its repeat.
        if (CheckUtil.checkResetPassword(mContext, getPassword(), getPasswordAgain())) {
            //sdk重设密码开始
            AccountEventManager.getInstance().submitEvent(256);
            // The token comes from the verify response given to the constructor and is sent
            // together with the email fixed at construction.
            presenter.resetPassword(mContext, getValidateToken(), getEmail(), getPassword());
        }
    }

    @Override
    public void success(String result) {
        AccountEventManager.getInstance().submitEvent(257);
        AccountUtil.showImageToast(mContext, ResUtil.getStringValue(mContext, "account_string_reset_password_suc"));
        // Blocking clicks during the delay keeps a second tap from resubmitting the reset or going
        // back to the verify dialog.
        setViewUnClickable();

        AccountUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Dismisses before starting password login so the login screen takes this one's
                // place.
                dismiss();
                LoginFlowManager.getInstance().passwordLogin(mContext, mSwitchAccount);
            }
        });
    }

    private void setViewUnClickable() {
        mIvResetPasswordClose.setClickable(false);
        mBtnResetPasswordConfirm.setClickable(false);
    }

    @Override
    public void fail(String errorCode, String errorMsg) {
        LogUtil.iT(TAG, "重设密码失败:" + errorCode + "，" + errorMsg);
        // Nothing else changes, so the user can edit the fields and confirm again.
        showToast(errorCode, errorMsg);
    }

    private String getValidateToken() {
        return mVerifyEmailResponse.getVerificationToken();
    }

    private String getEmail() {
        return mEmail;
    }

    private String getPassword() {
        return mEtResetPassword.getText().toString().trim();
    }

    private String getPasswordAgain() {
        return mEtResetPasswordConfirm.getText().toString().trim();
    }
}
