/*
 * First step of password recovery: confirms that an email belongs to an existing account, sends a
 * code to it, verifies the entered code and then opens ResetPasswordDialog with the verification
 * data. It mirrors RegisterVerifyEmailDialog through the same VerifyEmailPresenter and
 * IVerifyEmail callbacks, but with the existence test inverted and the RESET_PASSWORD scene. The
 * code button is disabled while a request runs and re-enabled on each path where no code is sent.
 */
package com.aq.sdk.account.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.aq.sdk.account.base.dialog.BaseAccountLoginDialog;
import com.aq.sdk.account.constants.EmailScene;
import com.aq.sdk.account.network.bean.VerifyEmailResponseData;
import com.aq.sdk.account.presenter.VerifyEmailPresenter;
import com.aq.sdk.account.utils.CheckUtil;
import com.aq.sdk.account.view.IVerifyEmail;
import com.aq.sdk.account.widget.CountdownButton;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.ResUtil;

public class ResetVerifyEmailDialog extends BaseAccountLoginDialog<VerifyEmailPresenter> implements View.OnClickListener, IVerifyEmail<VerifyEmailResponseData> {

    private final static String TAG = "ResetVerifyEmailDialog";

    private EditText mEtResetEmail;
    private EditText mEtResetCode;
    private CountdownButton mBtnResetCode;
    private Button mBtnResetNext;

    private ImageView mIvResetEmailClose;
    /**
     * Carried through to the next dialog and back to password login, unchanged.
     */
    private boolean mSwitchAccount;

    public ResetVerifyEmailDialog(Activity activity, boolean isSwitchAccount) {
        super(activity);
        mSwitchAccount = isSwitchAccount;
    }

    @Override
    protected String getLayoutName() {
        return "account_dialog_reset_verify_email";
    }

    @Override
    protected void initView() {
        mIvResetEmailClose = (ImageView) getView("iv_reset_email_close");
        mEtResetEmail = (EditText) getView("et_reset_email");
        mEtResetCode = (EditText) getView("et_reset_code");
        mBtnResetCode = (CountdownButton) getView("btn_reset_code");
        mBtnResetNext = (Button) getView("btn_reset_next");

        mIvResetEmailClose.setOnClickListener(this);
        mBtnResetCode.setOnClickListener(this);
        mBtnResetNext.setOnClickListener(this);
    }

    @Override
    protected VerifyEmailPresenter initPresenter() {
        return new VerifyEmailPresenter();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getViewId("btn_reset_code")) {
            sendEmailCode();
        } else if (id == getViewId("btn_reset_next")) {
            verifyEmail();
        } else if (id == getViewId("iv_reset_email_close")) {
            dismiss();
            // Closing leaves the recovery flow for a new password login dialog.
            new PasswordLoginDialog(mContext, mSwitchAccount).show();
        }
    }

    private void sendEmailCode() {
        if (CheckUtil.checkResetEmail(mContext, getEmail())) {
            // Disabled at once so further taps can't issue duplicate checks while one is pending.
            mBtnResetCode.setEnabled(false);

            //检查邮箱是否已经注册
            presenter.checkAccountExist(mContext, getEmail());
        }
    }

    private void verifyEmail() {
        // Both the email and the code must pass CheckUtil before the request is sent under the
        // RESET_PASSWORD scene.
        if (CheckUtil.checkResetEmail(mContext, getEmail()) && CheckUtil.checkEmailCode(mContext, getCode())) {
            presenter.verifyEmail(mContext, EmailScene.RESET_PASSWORD, getEmail(), getCode());
        }
    }

    @Override
    public void checkAccountExistSuccess(boolean accountExist) {
        // Only an existing account can be reset, so a code is sent only when the check finds one;
        // otherwise the button is released and an error shown.
        if (accountExist) {
            presenter.sendEmail(mContext, EmailScene.RESET_PASSWORD, getEmail());
        } else {
            mBtnResetCode.setEnabled(true);
            showToast(ResUtil.getStringValue(mContext, "account_string_email_is_not_exist"));
        }
    }

    @Override
    public void checkAccountExistFail(String errorCode, String errorMsg) {
        // A failed lookup is treated as a retryable error: the button is re-enabled and the
        // server's code and message are shown.
        mBtnResetCode.setEnabled(true);
        showToast(errorCode, errorMsg);
    }

    @Override
    public void sendEmailSuccess() {
        LogUtil.iT(TAG, "发送验证码成功:");
        mBtnResetCode.start();
    }

    @Override
    public void sendEmailFail(String errorCode, String errorMsg) {
        LogUtil.iT(TAG, "发送验证码失败:" + errorCode + "，" + errorMsg);
        mBtnResetCode.setEnabled(true);
        showToast(errorCode, errorMsg);
    }

    @Override
    public void verifyEmailSuccess(VerifyEmailResponseData verifyEmailData) {
        dismiss();
        // The email passed on is read from the field again here, so it is whatever is typed when
        // verification succeeds.
        new ResetPasswordDialog(mContext, verifyEmailData, getEmail(), mSwitchAccount).show();
    }

    @Override
    public void verifyEmailFail(String errorCode, String errorMsg) {
        LogUtil.iT(TAG, "验证邮箱失败:" + errorCode + "，" + errorMsg);
        // The dialog stays open for another attempt with a corrected code.
        showToast(errorCode, errorMsg);
    }

    private String getEmail() {
        return mEtResetEmail.getText().toString().trim();
    }

    private String getCode() {
        return mEtResetCode.getText().toString().trim();
    }
}
