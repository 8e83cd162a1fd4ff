/*
 * Email check that comes before a password change. The user requests a code for the signed-in
 * account's email, types it in, and the dialog verifies it. Sending and verifying go through the
 * presenter, which reports back through the four send and verify callbacks. The send button is
 * disabled while a send is in flight, started as a countdown on success and re-enabled on failure.
 * A successful verification opens ChangePasswordDialog with the server result and the email, then
 * dismisses this dialog; the close icon returns to the SECURITY page.
 */
package com.aq.sdk.account.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aq.sdk.account.base.dialog.BaseAccountLoginDialog;
import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.constants.CenterItem;
import com.aq.sdk.account.constants.EmailScene;
import com.aq.sdk.account.internal.AccountCenterManager;
import com.aq.sdk.account.internal.AccountManager;
import com.aq.sdk.account.network.bean.VerifyEmailResponseData;
import com.aq.sdk.account.presenter.ChangePasswordVerifyEmailPresenter;
import com.aq.sdk.account.utils.AccountUtil;
import com.aq.sdk.account.utils.CheckUtil;
import com.aq.sdk.account.view.IResetPasswordVerifyEmail;
import com.aq.sdk.account.widget.CountdownButton;
import com.aq.sdk.base.utils.LogUtil;

public class ChangePasswordByEmailDialog extends BaseAccountLoginDialog<ChangePasswordVerifyEmailPresenter> implements View.OnClickListener, IResetPasswordVerifyEmail<VerifyEmailResponseData> {
    private static final String TAG = ChangePasswordByEmailDialog.class.getSimpleName();

    private ImageView mIvChangePasswordEmailClose;
    private TextView mTvChangePasswordEmailUid;
    private TextView mTvChangePasswordEmail;
    private EditText mEtChangePasswordCode;
    /**
     * Send-code button; its enabled state follows the send request.
     */
    private CountdownButton mBtnChangePasswordEmailCode;
    private Button mBtnChangePasswordConfirm;

    public ChangePasswordByEmailDialog(Activity context) {
        super(context);
    }

    @Override
    protected String getLayoutName() {
        return "account_dialog_change_password_by_email";
    }

    @Override
    protected void initView() {
        mIvChangePasswordEmailClose = (ImageView) getView("iv_change_password_email_close");
        mTvChangePasswordEmailUid = (TextView) getView("tv_change_password_email_uid");
        mTvChangePasswordEmail = (TextView) getView("tv_change_password_email");
        mEtChangePasswordCode = (EditText) getView("et_change_password_code");
        mBtnChangePasswordEmailCode = (CountdownButton) getView("btn_change_password_email_code");
        mBtnChangePasswordConfirm = (Button) getView("btn_change_password_confirm");

        mIvChangePasswordEmailClose.setOnClickListener(this);
        mBtnChangePasswordEmailCode.setOnClickListener(this);
        mBtnChangePasswordConfirm.setOnClickListener(this);
    }

    @Override
    protected ChangePasswordVerifyEmailPresenter initPresenter() {
        return new ChangePasswordVerifyEmailPresenter();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getViewId("iv_change_password_email_close")) {
            dismiss();
            AccountCenterManager.getInstance().openPage(mContext, CenterItem.SECURITY);

        } else if (id == getViewId("btn_change_password_email_code")) {
            sendEmailCode();

        } else if (id == getViewId("btn_change_password_confirm")) {
            verifyEmail();

        }
    }

    @Override
    public void show() {
        super.show();

        // Account and email are shown through AccountUtil.formatEmail; both become empty strings
        // when no user info is held.
        mTvChangePasswordEmailUid.setText(AccountUtil.formatEmail(getAccount()));
        mTvChangePasswordEmail.setText(AccountUtil.formatEmail(getEmail()));
    }

    private void sendEmailCode() {
        // Disabled before the request so repeated taps cannot send several codes; this class
        // re-enables it only in sendEmailFail.
        mBtnChangePasswordEmailCode.setEnabled(false);
        // The code goes to the stored email under the CHANGE_PASSWORD scene, not to any address
        // the user types.
        presenter.sendEmail(mContext, EmailScene.CHANGE_PASSWORD, getEmail());
    }

    private void verifyEmail() {
        // CheckUtil.checkEmailCode gates the request; when it returns false, nothing is sent.
        if (CheckUtil.checkEmailCode(mContext, getCode())){
            presenter.verifyEmail(mContext, EmailScene.CHANGE_PASSWORD, getEmail(), getCode());
        }
    }

    @Override
    public void sendEmailSuccess() {
        // The countdown starts only after the server has accepted the send.
        mBtnChangePasswordEmailCode.start();
        LogUtil.iT(TAG, "发送验证码成功:");
    }

    @Override
    public void sendEmailFail(String code, String message) {
        LogUtil.iT(TAG, "发送验证码失败:" + code + "，" + message);
        mBtnChangePasswordEmailCode.setEnabled(true);
        showToast(code, message);
    }

    @Override
    public void verifyEmailSuccess(VerifyEmailResponseData result) {
        // The next dialog is shown before this one is dismissed. It receives the verify result,
        // whose verification token is passed on to the password change request.
        new ChangePasswordDialog(mContext, result, getEmail()).show();
        dismiss();
    }

    @Override
    public void verifyEmailFail(String code, String message) {
        LogUtil.iT(TAG, "验证邮箱失败:" + code + "，" + message);
        // On a failed verify the typed code stays in place, so the user can correct it and retry.
        showToast(code, message);
    }

    private String getAccount() {
        return getUserInfo() == null ? "" : getUserInfo().getAccount();
    }

    private String getEmail() {
        return getUserInfo() == null ? "" : getUserInfo().getEmail();
    }

    private String getCode() {
        // Trimmed, so surrounding spaces are part of neither the checked code nor the sent code.
        return mEtChangePasswordCode.getText().toString().trim();
    }

    private UserInfo getUserInfo(){
        return AccountManager.getInstance().getUserInfo();
    }
}
