/*
 * Runs the bind-email screen as the presenter's view. Asking for a code first checks the address
 * format, disables the code button and asks the presenter whether the address is already in use. A
 * free address then gets a BIND_EMAIL code, and the countdown starts once sending succeeds.
 * Confirm sends the user id, token, email, code and role info to bindEmail. On success it stores
 * the returned UserInfo and returns to the security page. Failures show a "message(code)" toast,
 * and failures during the code request also enable the button again.
 */
package com.aq.sdk.account.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aq.sdk.account.base.dialog.BaseAccountLoginDialog;
import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.constants.CenterItem;
import com.aq.sdk.account.constants.EmailScene;
import com.aq.sdk.account.internal.AccountCenterManager;
import com.aq.sdk.account.internal.AccountManager;
import com.aq.sdk.account.network.bean.VerifyEmailResponseData;
import com.aq.sdk.account.presenter.BindEmailPresenter;
import com.aq.sdk.account.utils.AccountUtil;
import com.aq.sdk.account.utils.CheckUtil;
import com.aq.sdk.account.view.INormalView;
import com.aq.sdk.account.view.IVerifyEmail;
import com.aq.sdk.account.widget.CountdownButton;
import com.aq.sdk.base.utils.ResUtil;

/**
 * Binds an email to the account: an unused address gets a code, the address and code bind it.
 * Closing goes back to the security page.
 */
public class BindEmailDialog extends BaseAccountLoginDialog<BindEmailPresenter> implements View.OnClickListener,
        IVerifyEmail<VerifyEmailResponseData>, INormalView<UserInfo> {

    private EditText mEtBindEmail;
    private EditText mEtBindEmailCode;
    private CountdownButton mBtnBindEmailCode;

    public BindEmailDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected String getLayoutName() {
        return "account_dialog_bind_email";
    }

    @Override
    protected BindEmailPresenter initPresenter() {
        return new BindEmailPresenter();
    }

    @Override
    protected void initView() {
        mEtBindEmail = getView("et_bind_email");
        mEtBindEmailCode = getView("et_bind_email_code");
        mBtnBindEmailCode = getView("btn_bind_email_code");
        mBtnBindEmailCode.setOnClickListener(this);
        getView("btn_bind_email_confirm").setOnClickListener(this);
        getView("iv_bind_email_close").setOnClickListener(this);
        // Reads the current user without a null check, so this dialog needs a logged-in user. The
        // current-email line is hidden when no email is bound.
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        ((TextView) getView("tv_bind_email_uid")).setText(userInfo.userId);
        TextView currentEmail = getView("tv_current_email");
        currentEmail.setText(userInfo.getEmail());
        currentEmail.setVisibility(TextUtils.isEmpty(userInfo.getEmail()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getViewId("btn_bind_email_code")) {
            if (CheckUtil.checkRegisterEmail(mContext, getEmail())) {
                // Disabled before the request so that repeated taps cannot start checks side by
                // side. Both failure callbacks and the address-in-use case enable it again.
                mBtnBindEmailCode.setEnabled(false);
                presenter.checkAccountExist(mContext, getEmail());
            }
        } else if (id == getViewId("btn_bind_email_confirm")) {
            // The address and the code are both checked locally first; if either check fails, no
            // request is sent.
            if (CheckUtil.checkRegisterEmail(mContext, getEmail()) && CheckUtil.checkEmailCode(mContext, getCode())) {
                UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                // The email is read from the field again here, so if the address was edited after
                // the code was sent, the edited address is the one sent for binding.
                presenter.bindEmail(mContext, userInfo.userId, userInfo.token, getEmail(), getCode(),
                        AccountManager.getInstance().getRoleInfo());
            }
        } else if (id == getViewId("iv_bind_email_close")) {
            dismiss();
            AccountCenterManager.getInstance().openPage(mContext, CenterItem.SECURITY);
        }
    }

    @Override
    public void checkAccountExistSuccess(boolean accountExist) {
        // An address already in use keeps the flow at this step: the button is enabled again and
        // no code is sent.
        if (accountExist) {
            mBtnBindEmailCode.setEnabled(true);
            showToast(ResUtil.getStringValue(mContext, "account_string_email_already_bound"));
        } else {
            presenter.sendEmail(mContext, EmailScene.BIND_EMAIL, getEmail());
        }
    }

    @Override
    public void checkAccountExistFail(String errorCode, String errorMsg) {
        mBtnBindEmailCode.setEnabled(true);
        showToast(errorCode, errorMsg);
    }

    @Override
    public void sendEmailSuccess() {
        // The countdown starts only after the server accepted the send; the button stays disabled
        // until then.
        mBtnBindEmailCode.start();
    }

    @Override
    public void sendEmailFail(String errorCode, String errorMsg) {
        mBtnBindEmailCode.setEnabled(true);
        showToast(errorCode, errorMsg);
    }

    @Override
    public void verifyEmailSuccess(VerifyEmailResponseData result) {
    }

    @Override
    public void verifyEmailFail(String errorCode, String errorMsg) {
        showToast(errorCode, errorMsg);
    }

    @Override
    public void success(UserInfo userInfo) {
        // Stored before the security page is reopened, so later reads of the current user include
        // the new email.
        AccountManager.getInstance().setUserInfo(userInfo);
        AccountUtil.showImageToast(mContext, ResUtil.getStringValue(mContext, "account_string_bind_suc"));
        dismiss();
        AccountCenterManager.getInstance().openPage(mContext, CenterItem.SECURITY);
    }

    @Override
    public void fail(String errorCode, String errorMsg) {
        showToast(errorCode, errorMsg);
    }

    /**
     * Trimmed, so spaces around the address never reach the checks or the server.
     */
    private String getEmail() {
        return mEtBindEmail.getText().toString().trim();
    }

    private String getCode() {
        return mEtBindEmailCode.getText().toString().trim();
    }
}
