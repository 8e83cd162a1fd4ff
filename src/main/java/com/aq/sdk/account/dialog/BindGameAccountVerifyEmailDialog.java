/*
 * Drives an email and code form through its presenter. A tap on the code button validates the
 * address and asks the presenter whether it is taken. The presenter answers through the
 * IVerifyEmail callbacks: a taken address gets a toast, and a free one gets a code and the
 * countdown. A tap on next validates both fields and asks the server to check the code. The code
 * button's enabled state is shared across these calls, and mFromCenter is passed to whichever
 * screen opens next.
 */
package com.aq.sdk.account.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.aq.sdk.account.base.dialog.BaseAccountLoginDialog;
import com.aq.sdk.account.constants.EmailScene;
import com.aq.sdk.account.internal.AccountCenterManager;
import com.aq.sdk.account.network.bean.VerifyEmailResponseData;
import com.aq.sdk.account.presenter.VerifyEmailPresenter;
import com.aq.sdk.account.utils.CheckUtil;
import com.aq.sdk.account.view.IVerifyEmail;
import com.aq.sdk.account.widget.CountdownButton;
import com.aq.sdk.base.utils.ResUtil;

/**
 * First step of binding an email account: an unused address gets a code, and the verified address
 * goes on to BindGameAccountSetPasswordDialog. Closing goes back to the bind screen.
 */
public class BindGameAccountVerifyEmailDialog extends BaseAccountLoginDialog<VerifyEmailPresenter> implements View.OnClickListener,
        IVerifyEmail<VerifyEmailResponseData> {

    /**
     * Passed both to the bind screen on close and to the password dialog, so the chain ends where
     * it began.
     */
    private final boolean mFromCenter;
    private EditText mEtEmail;
    private EditText mEtCode;
    private CountdownButton mBtnCode;

    public BindGameAccountVerifyEmailDialog(Activity activity, boolean fromCenter) {
        super(activity);
        mFromCenter = fromCenter;
    }

    @Override
    protected String getLayoutName() {
        return "account_dialog_bind_game_verify_email";
    }

    @Override
    protected VerifyEmailPresenter initPresenter() {
        return new VerifyEmailPresenter();
    }

    @Override
    protected void initView() {
        mEtEmail = getView("et_bind_game_email");
        mEtCode = getView("et_bind_game_code");
        mBtnCode = getView("btn_bind_game_code");
        mBtnCode.setOnClickListener(this);
        getView("btn_bind_game_next").setOnClickListener(this);
        getView("iv_bind_game_email_close").setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are looked up by resource name at run time, so they are compared here rather than
        // used in a switch.
        if (id == getViewId("btn_bind_game_code")) {
            if (CheckUtil.checkRegisterEmail(mContext, getEmail())) {
                // Disabled before the network check so repeated taps cannot start several checks;
                // each failure callback enables it again.
                mBtnCode.setEnabled(false);
                presenter.checkAccountExist(mContext, getEmail());
            }
        } else if (id == getViewId("btn_bind_game_next")) {
            // Because of the short-circuit, the code is checked only once the email has passed.
            if (CheckUtil.checkRegisterEmail(mContext, getEmail()) && CheckUtil.checkEmailCode(mContext, getCode())) {
                presenter.verifyEmail(mContext, EmailScene.REGISTER, getEmail(), getCode());
            }
        } else if (id == getViewId("iv_bind_game_email_close")) {
            dismiss();
            // The dialog is dismissed first, and the bind screen then reopens with the same
            // fromCenter flag.
            AccountCenterManager.getInstance().bindAccount(mContext, mFromCenter);
        }
    }

    @Override
    public void checkAccountExistSuccess(boolean accountExist) {
        // A taken address sends no code; enabling the button lets the user edit the address and
        // try again.
        if (accountExist) {
            mBtnCode.setEnabled(true);
            showToast(ResUtil.getStringValue(mContext, "account_string_email_already_exist"));
        } else {
            // The address is read from the field again when the reply arrives, so text edited
            // during the check is where the code goes.
            presenter.sendEmail(mContext, EmailScene.REGISTER, getEmail());
        }
    }

    @Override
    public void checkAccountExistFail(String errorCode, String errorMsg) {
        mBtnCode.setEnabled(true);
        showToast(errorCode, errorMsg);
    }

    @Override
    public void sendEmailSuccess() {
        mBtnCode.start();
    }

    @Override
    public void sendEmailFail(String errorCode, String errorMsg) {
        mBtnCode.setEnabled(true);
        showToast(errorCode, errorMsg);
    }

    @Override
    public void verifyEmailSuccess(VerifyEmailResponseData result) {
        dismiss();
        // The email is read from the field once more and is passed with the server's result to the
        // password step.
        new BindGameAccountSetPasswordDialog(mContext, result, getEmail(), mFromCenter).show();
    }

    @Override
    public void verifyEmailFail(String errorCode, String errorMsg) {
        // Unlike the other failures, the code button is left alone and both fields keep their text
        // for a retry.
        showToast(errorCode, errorMsg);
    }

    private String getEmail() {
        return mEtEmail.getText().toString().trim();
    }

    private String getCode() {
        return mEtCode.getText().toString().trim();
    }
}
