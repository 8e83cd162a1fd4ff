/*
 * Takes the password for an email whose code was checked in the previous step. It sends the
 * password to bindGameAccount together with the user's id and token, the email, that step's
 * verification token and the role info. On success it updates the stored user, saves the email and
 * password to the local account list, reports the bind and goes on according to mFromCenter.
 * Closing goes back to the verify step with the same flag.
 */
package com.aq.sdk.account.dialog;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;

import com.aq.sdk.account.base.dialog.BaseAccountLoginDialog;
import com.aq.sdk.account.bean.GameAccount;
import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.internal.AccountCenterManager;
import com.aq.sdk.account.internal.AccountManager;
import com.aq.sdk.account.internal.PlatformManager;
import com.aq.sdk.account.network.bean.VerifyEmailResponseData;
import com.aq.sdk.account.presenter.BindGameAccountPresenter;
import com.aq.sdk.account.utils.AccountDao;
import com.aq.sdk.account.utils.AccountUtil;
import com.aq.sdk.account.utils.CheckUtil;
import com.aq.sdk.account.view.INormalView;
import com.aq.sdk.base.utils.ResUtil;

/**
 * Second step of binding an email account: the password for the verified email. A bind from the
 * account centre goes back to the bind screen; one from the login flow reports to its callback.
 */
public class BindGameAccountSetPasswordDialog extends BaseAccountLoginDialog<BindGameAccountPresenter> implements View.OnClickListener,
        INormalView<UserInfo> {

    /**
     * Supplies the verification token that is sent with the bind request.
     */
    private final VerifyEmailResponseData mVerifyEmailResponse;
    private final String mEmail;
    /**
     * True when opened from the account centre; it decides where success and closing lead.
     */
    private final boolean mFromCenter;
    private EditText mEtPassword;
    private EditText mEtConfirm;

    public BindGameAccountSetPasswordDialog(Activity activity, VerifyEmailResponseData verifyEmailData, String email, boolean fromCenter) {
        super(activity);
        mVerifyEmailResponse = verifyEmailData;
        mEmail = email;
        mFromCenter = fromCenter;
    }

    @Override
    protected String getLayoutName() {
        return "account_dialog_bind_game_account";
    }

    @Override
    protected BindGameAccountPresenter initPresenter() {
        return new BindGameAccountPresenter();
    }

    @Override
    protected void initView() {
        mEtPassword = getView("et_bind_game_password");
        mEtConfirm = getView("et_bind_game_confirm");
        mEtPassword.setTypeface(Typeface.SANS_SERIF);
        mEtConfirm.setTypeface(Typeface.SANS_SERIF);
        getView("btn_bind_game_confirm").setOnClickListener(this);
        getView("iv_bind_game_close").setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getViewId("btn_bind_game_confirm")) {
            // The password and its confirmation are checked together locally; nothing is sent
            // unless they pass.
            if (CheckUtil.checkRegisterPassword(mContext, getPassword(), mEtConfirm.getText().toString().trim())) {
                UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                presenter.bindGameAccount(mContext, userInfo.userId, userInfo.token, mEmail,
                        mVerifyEmailResponse.getVerificationToken(), getPassword(), AccountManager.getInstance().getRoleInfo());
            }
        } else if (id == getViewId("iv_bind_game_close")) {
            dismiss();
            // Closing opens a new verify-email dialog with the same origin flag.
            new BindGameAccountVerifyEmailDialog(mContext, mFromCenter).show();
        }
    }

    @Override
    public void success(UserInfo userInfo) {
        // Checked on the user still stored, before it is replaced below, so only a guest's first
        // bind triggers firstBind. For example, a user whose account list holds only the guest
        // entry goes through firstBind with the new list.
        if (AccountManager.getInstance().getUserInfo().guest()) {
            AccountManager.getInstance().firstBind(userInfo.accountList);
        }
        AccountManager.getInstance().setUserInfo(userInfo);
        // Stores the email and the typed password so the account shows up in the local account
        // list.
        AccountDao.getInstance().saveGameAccount(mContext, new GameAccount(userInfo.userId, mEmail, getPassword(), userInfo.lastLoginTime));
        AccountUtil.showImageToast(mContext, ResUtil.getStringValue(mContext, "account_string_sign_up_bind_suc"));
        // Reported for both origins; the branch below adds the step that depends on where the
        // dialog was opened from.
        AccountManager.getInstance().bindAccountSuccess(userInfo.accountList);
        dismiss();
        if (mFromCenter) {
            AccountCenterManager.getInstance().bindAccount(mContext, true);
        } else {
            // From the login flow, the new account list goes to PlatformManager.
            PlatformManager.getInstance().bindAccountSuccess(userInfo.accountList);
        }
    }

    @Override
    public void fail(String errorCode, String errorMsg) {
        showToast(errorCode, errorMsg);
    }

    private String getPassword() {
        return mEtPassword.getText().toString().trim();
    }
}
