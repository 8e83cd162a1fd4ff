/*
 * First step of email registration: checks that an email is not yet registered, has a code sent to
 * it, and verifies the entered code before handing over to RegisterSetPasswordDialog. Taps call
 * VerifyEmailPresenter, and its IVerifyEmail callbacks continue the chain:
 * checkAccountExistSuccess leads to sendEmail, sendEmailSuccess starts the countdown on the code
 * button, and verifyEmailSuccess opens the password step with the returned token data. The code
 * button is disabled when a request begins and re-enabled on each path that ends without a code
 * being sent.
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

public class RegisterVerifyEmailDialog extends BaseAccountLoginDialog<VerifyEmailPresenter> implements View.OnClickListener, IVerifyEmail<VerifyEmailResponseData> {

    private final static String TAG = "RegisterVerifyEmailDialog";

    private EditText mEtRegisterEmail;
    private EditText mEtRegisterCode;
    private CountdownButton mBtnRegisterCode;
    private Button mBtnRegisterNext;
    private ImageView mIvRegisterEmailClose;

    private boolean mSwitchAccount;

    public RegisterVerifyEmailDialog(Activity activity, boolean isSwitchAccount) {
        super(activity);
        mSwitchAccount = isSwitchAccount;
    }

    @Override
    protected String getLayoutName() {
        return "account_dialog_register_verify_email";
    }

    @Override
    protected void initView() {
        mEtRegisterEmail = (EditText) getView("et_register_email");
        mEtRegisterCode = (EditText) getView("et_register_code");
        mBtnRegisterCode = (CountdownButton) getView("btn_register_code");
        mBtnRegisterNext = (Button) getView("btn_register_next");
        mIvRegisterEmailClose = (ImageView) getView("iv_register_email_close");

        mBtnRegisterCode.setOnClickListener(this);
        mBtnRegisterNext.setOnClickListener(this);
        mIvRegisterEmailClose.setOnClickListener(this);
    }

    @Override
    protected VerifyEmailPresenter initPresenter() {
        return new VerifyEmailPresenter();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getViewId("btn_register_code")) {
            sendEmailCode();
        } else if (id == getViewId("btn_register_next")) {
            verifyEmail();
        } else if (id == getViewId("iv_register_email_close")) {
            // Closing leads to the password login dialog rather than a previous screen.
            dismiss();
            new PasswordLoginDialog(mContext, mSwitchAccount).show();
        }
    }

    private void sendEmailCode() {
        if (CheckUtil.checkRegisterEmail(mContext, getEmail())) {
            // Disabled before the existence check so repeated taps can't stack requests while one
            // is in flight.
            mBtnRegisterCode.setEnabled(false);

            //检查邮箱是否已经注册
            presenter.checkAccountExist(mContext, getEmail());
        }
    }

    private void verifyEmail() {
        if (CheckUtil.checkRegisterEmail(mContext, getEmail()) && CheckUtil.checkEmailCode(mContext, getCode())) {
            // Both checks must pass; the REGISTER scene tells the presenter which flow this code
            // belongs to.
            presenter.verifyEmail(mContext, EmailScene.REGISTER, getEmail(), getCode());
        }
    }

    @Override
    public void checkAccountExistSuccess(boolean accountExist) {
        // An email that already has an account can't be registered, so no code is sent and the
        // button is freed for another address.
        if (accountExist) {
            mBtnRegisterCode.setEnabled(true);

            showToast(ResUtil.getStringValue(mContext, "account_string_email_already_exist"));
        } else {
            presenter.sendEmail(mContext, EmailScene.REGISTER, getEmail());
        }
    }

    @Override
    public void checkAccountExistFail(String errorCode, String errorMsg) {
        mBtnRegisterCode.setEnabled(true);
        showToast(errorCode, errorMsg);
    }

    @Override
    public void sendEmailSuccess() {
        LogUtil.iT(TAG, "发送验证码成功:");
        mBtnRegisterCode.start();
    }

    @Override
    public void sendEmailFail(String errorCode, String errorMsg) {
        LogUtil.iT(TAG, "发送验证码失败:" + errorCode + "，" + errorMsg);
        mBtnRegisterCode.setEnabled(true);
        showToast(errorCode, errorMsg);
    }

    @Override
    public void verifyEmailSuccess(VerifyEmailResponseData verifyEmailData) {
        dismiss();
        // The email handed on is read from the field again by getEmail, so it is whatever is typed
        // when verification succeeds.
        new RegisterSetPasswordDialog(mContext, verifyEmailData, getEmail(), mSwitchAccount).show();
    }

    @Override
    public void verifyEmailFail(String errorCode, String errorMsg) {
        // The dialog stays open so the user can correct the code and try again.
        LogUtil.iT(TAG, "验证邮箱失败:" + errorCode + "，" + errorMsg);
        showToast(errorCode, errorMsg);
    }

    private String getEmail() {
        // Trimmed so stray leading or trailing spaces are not sent.
        return mEtRegisterEmail.getText().toString().trim();
    }

    private String getCode() {
        return mEtRegisterCode.getText().toString().trim();
    }
}
