/*
 * Second step of email registration: collects and confirms a password for an email already
 * verified in RegisterVerifyEmailDialog, then registers and logs in through RegisterPresenter. The
 * presenter answers through IRegisterAccount callbacks: registerSuccess stores the credentials
 * locally and starts a login with the same email and password, and success or fail then decide
 * where the flow goes. The verification token from the earlier step is sent with the register
 * request, and the email is fixed at construction. Closing returns to a fresh verify-email dialog.
 */
package com.aq.sdk.account.dialog;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.aq.sdk.account.base.dialog.BaseAccountLoginDialog;
import com.aq.sdk.account.bean.GameAccount;
import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.constants.PlatformType;
import com.aq.sdk.account.internal.AccountEventManager;
import com.aq.sdk.account.internal.AccountManager;
import com.aq.sdk.account.internal.LoginFlowManager;
import com.aq.sdk.account.network.bean.VerifyEmailResponseData;
import com.aq.sdk.account.presenter.RegisterPresenter;
import com.aq.sdk.account.utils.AccountDao;
import com.aq.sdk.account.utils.AccountTimesUtil;
import com.aq.sdk.account.utils.AccountUtil;
import com.aq.sdk.account.utils.CheckUtil;
import com.aq.sdk.account.view.IRegisterAccount;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.ResUtil;

public class RegisterSetPasswordDialog extends BaseAccountLoginDialog<RegisterPresenter> implements View.OnClickListener, IRegisterAccount {

    private static final String TAG = "RegisterSetPasswordDialog";
    private final String mEmail;
    private final VerifyEmailResponseData mVerifyEmailResponse;
    /**
     * Passed unchanged to every dialog or flow this one opens.
     */
    private boolean mSwitchAccount;

    private EditText mEtRegisterPassword;
    private EditText mEtRegisterPasswordConfirm;
    private Button mBtnRegisterConfirm;

    private ImageView mIvRegisterPasswordClose;

    public RegisterSetPasswordDialog(Activity activity, VerifyEmailResponseData verifyEmailData, String email, boolean isSwitchAccount) {
        super(activity);
        mVerifyEmailResponse = verifyEmailData;
        mEmail = email;
        mSwitchAccount = isSwitchAccount;
    }

    @Override
    protected String getLayoutName() {
        return "account_dialog_register_set_password";
    }

    @Override
    protected void initView() {
        mIvRegisterPasswordClose = (ImageView) getView("iv_register_password_close");
        mEtRegisterPassword = (EditText) getView("et_register_password");
        mEtRegisterPasswordConfirm = (EditText) getView("et_register_password_confirm");
        mBtnRegisterConfirm = (Button) getView("btn_register_confirm");

        mEtRegisterPassword.setTypeface(Typeface.SANS_SERIF);
        mEtRegisterPasswordConfirm.setTypeface(Typeface.SANS_SERIF);

        mIvRegisterPasswordClose.setOnClickListener(this);
        mBtnRegisterConfirm.setOnClickListener(this);
    }

    @Override
    protected RegisterPresenter initPresenter() {
        return new RegisterPresenter();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getViewId("btn_register_confirm")) {
            register();
        } else if (id == getViewId("iv_register_password_close")) {
            dismiss();
            // The new verify dialog starts empty, so the user must enter the email and get a code
            // again.
            new RegisterVerifyEmailDialog(mContext, mSwitchAccount).show();
        }
    }

    private void register() {
        // Nothing is sent unless CheckUtil accepts the trimmed password and its confirmation.
        if (CheckUtil.checkRegisterPassword(mContext, getPassword(), getConfirmPassword())) {
            //sdk注册开始
            AccountEventManager.getInstance().submitEvent(252);
            presenter.register(mContext, getValidateToken(), getEmail(), getPassword());
        }
    }

    @Override
    public void registerSuccess(UserInfo userInfo) {
        // Stores the new credentials locally before logging in, so they exist even if the
        // following login fails; the password kept is the trimmed field value.
        AccountDao.getInstance().setAccount(mContext, getEmail());
        AccountDao.getInstance().setPassword(mContext, getPassword());
        GameAccount gameAccount = new GameAccount(userInfo.userId, getEmail(), getPassword(), AccountTimesUtil.getNow());
        AccountDao.getInstance().saveGameAccount(mContext, gameAccount);

        AccountEventManager.getInstance().submitEvent(253, userInfo.userId);
        AccountManager.getInstance().register(userInfo.userId);
        // Registration does not sign the user in by itself: this login with the same email and
        // password leads to success or fail below.
        presenter.login(mContext, getEmail(), getPassword());
    }

    @Override
    public void registerFail(String errorCode, String errorMsg) {
        showToast(errorCode, errorMsg);
        AccountEventManager.getInstance().submitEvent(254, errorCode, errorMsg);
    }

    @Override
    public void success(final UserInfo userInfo) {
        LogUtil.iT(TAG, "登录成功:" + userInfo);
        AccountEventManager.getInstance().submitEvent(212, userInfo.userId);

        //登录成功后，本地保存上次登录账号
        AccountUtil.showImageToast(mContext, ResUtil.getStringValue(mContext, "account_string_sign_up_suc"));
        // The game account is saved again, this time with the account name and last login time
        // returned by the server instead of the email and the local clock.
        AccountDao.getInstance().saveGameAccount(mContext, new GameAccount(userInfo.userId, userInfo.getAccount(), getPassword(), userInfo.lastLoginTime));
        AccountDao.getInstance().setLoginType(mContext, PlatformType.ACCOUNT);

        // Clicks are blocked while the delayed transition is pending, so a second tap can't start
        // another registration or reopen the verify dialog.
        setViewUnClickable();

        // The toast gets time to show before the login status dialog is opened and this one
        // dismissed.
        AccountUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoginFlowManager.getInstance().showLoginStatusDialog(mContext, userInfo, mSwitchAccount);
                dismiss();
            }
        });
    }

    private void setViewUnClickable() {
        mIvRegisterPasswordClose.setClickable(false);
        mBtnRegisterConfirm.setClickable(false);
    }

    @Override
    public void fail(String errorCode, String errorMsg) {
        AccountEventManager.getInstance().submitEvent(212, errorCode, errorMsg);
        // A failed login after a successful registration is not retried here; the user is sent to
        // the password login screen to sign in by hand.
        dismiss();
        LoginFlowManager.getInstance().passwordLogin(mContext, mSwitchAccount);
    }

    private String getPassword() {
        return mEtRegisterPassword.getText().toString().trim();
    }

    private String getConfirmPassword() {
        return mEtRegisterPasswordConfirm.getText().toString().trim();
    }

    private String getEmail() {
        return mEmail;
    }

    private String getValidateToken() {
        return mVerifyEmailResponse.getVerificationToken();
    }
}
