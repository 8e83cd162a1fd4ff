/*
 * Final step of the email-based password change. The user enters the new password twice, and the
 * dialog submits it with the verification token from the earlier email check. The presenter calls
 * success or fail. On success the held UserInfo gets the new token; the account, password and
 * login info are written through AccountDao; and AccountManager is updated and notified. After a
 * delay the SECURITY page opens and this dialog closes. Closing without submitting returns to the
 * PASSWORD page.
 */
package com.aq.sdk.account.dialog;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aq.sdk.account.base.dialog.BaseAccountLoginDialog;
import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.constants.CenterItem;
import com.aq.sdk.account.internal.AccountCenterManager;
import com.aq.sdk.account.internal.AccountEventManager;
import com.aq.sdk.account.internal.AccountManager;
import com.aq.sdk.account.network.bean.ChangePasswordResponseData;
import com.aq.sdk.account.network.bean.VerifyEmailResponseData;
import com.aq.sdk.account.presenter.ChangePasswordPresenter;
import com.aq.sdk.account.utils.AccountDao;
import com.aq.sdk.account.utils.AccountUtil;
import com.aq.sdk.account.utils.CheckUtil;
import com.aq.sdk.account.view.INormalView;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.ResUtil;

/**
 * description：修改密码界面
 */
public class ChangePasswordDialog extends BaseAccountLoginDialog<ChangePasswordPresenter> implements View.OnClickListener, INormalView<ChangePasswordResponseData> {
    private static final String TAG = ChangePasswordDialog.class.getSimpleName();

    /**
     * Result of the email verification step; only its verification token is used.
     */
    private final VerifyEmailResponseData mVerifyEmailResponse;
    /**
     * Email from the previous step, sent with the change request rather than read from UserInfo
     * again.
     */
    private final String mEmail;

    private ImageView mIvChangePasswordClose;
    private TextView mTvChangePasswordUid;
    private EditText mEtChangePassword;
    private EditText mEtChangePasswordConfirm;
    private Button mBtnChangePasswordConfirm;

    public ChangePasswordDialog(Activity context, VerifyEmailResponseData mVerifyEmailResponse, String email) {
        super(context);
        this.mVerifyEmailResponse = mVerifyEmailResponse;
        this.mEmail = email;
    }

    @Override
    protected String getLayoutName() {
        return "account_dialog_change_password";
    }

    @Override
    protected void initView() {
        mIvChangePasswordClose = (ImageView) getView("iv_change_password_close");
        mTvChangePasswordUid = (TextView) getView("tv_change_password_uid");
        mEtChangePassword = (EditText) getView("et_change_password");
        mEtChangePasswordConfirm = (EditText) getView("et_change_password_confirm");
        mBtnChangePasswordConfirm = (Button) getView("btn_change_password_confirm");

        mEtChangePassword.setTypeface(Typeface.SANS_SERIF);
        mEtChangePasswordConfirm.setTypeface(Typeface.SANS_SERIF);

        mIvChangePasswordClose.setOnClickListener(this);
        mBtnChangePasswordConfirm.setOnClickListener(this);
    }

    @Override
    protected ChangePasswordPresenter initPresenter() {
        return new ChangePasswordPresenter();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getViewId("iv_change_password_close")) {
            dismiss();
            AccountCenterManager.getInstance().openPage(mContext, CenterItem.PASSWORD);

        } else if (id == getViewId("btn_change_password_confirm")) {
            resetPassword();

        }
    }

    @Override
    public void show() {
        super.show();

        // Shows the signed-in account, formatted with AccountUtil.formatEmail.
        mTvChangePasswordUid.setText(AccountUtil.formatEmail(getUserInfo().getAccount()));
    }

    private void resetPassword() {
        // CheckUtil.checkResetPassword checks both trimmed inputs together. Only when it passes is
        // event 612 recorded and the request sent.
        if (CheckUtil.checkResetPassword(mContext, getPassword(), getPasswordAgain())) {
            AccountEventManager.getInstance().submitEvent(612);
            // Sends the current token together with the verification token; the success response
            // carries the token used from then on.
            presenter.changePassword(mContext, getUserId(), getToken(), getEmail(), getPassword(), getVerificationToken());
        }
    }

    @Override
    public void success(ChangePasswordResponseData changePasswordResponse) {
        AccountEventManager.getInstance().submitEvent(613);
        // UserInfo is changed in place. Its token is replaced before anything is persisted, so
        // setLoginInfo below stores the new token.
        UserInfo userInfo = getUserInfo();

        // 更换用户信息相关数据信息
        userInfo.token = changePasswordResponse.getToken();

        // 持久化存储相关信息
        AccountDao.getInstance().setAccount(mContext, userInfo.getAccount());
        // The new password is read again from the input field and stored through setPassword and,
        // keyed by the account, through resetPassword.
        AccountDao.getInstance().setPassword(mContext, getPassword());
        AccountDao.getInstance().resetPassword(mContext, userInfo.getAccount(), getPassword());
        AccountDao.getInstance().setLoginInfo(mContext, userInfo);

        // The updated object is set back on AccountManager before changePasswordSuccess is called
        // with the new token.
        AccountManager.getInstance().setUserInfo(userInfo);
        AccountUtil.showImageToast(mContext, ResUtil.getStringValue(mContext, "account_string_change_password_suc"));

        // 更换用户登录信息后，回调用户信息
        AccountManager.getInstance().changePasswordSuccess(userInfo.token);

        // Blocks clicks so that, during the delay, neither can the close icon send the user to the
        // PASSWORD page nor can a second change be submitted.
        setViewUnClickable();
        // 延时打开账户中心安全界面
        AccountUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Here the SECURITY page opens before this dialog is dismissed, the reverse of the
                // close-icon order.
                AccountCenterManager.getInstance().openPage(mContext, CenterItem.SECURITY);
                ChangePasswordDialog.this.dismiss();
            }
        });
    }

    private void setViewUnClickable() {
        mIvChangePasswordClose.setClickable(false);
        mBtnChangePasswordConfirm.setClickable(false);
    }

    @Override
    public void fail(String code, String message) {
        // Only logs and shows a toast; the inputs stay filled and clickable for another attempt.
        LogUtil.iT(TAG, "登录失败 code:" + code + "，message：" + message);
        showToast(code, message);
    }

    private String getVerificationToken() {
        return mVerifyEmailResponse.getVerificationToken();
    }

    private String getEmail() {
        return mEmail;
    }

    private String getPassword() {
        return mEtChangePassword.getText().toString().trim();
    }

    private String getPasswordAgain() {
        return mEtChangePasswordConfirm.getText().toString().trim();
    }

    private String getUserId() {
        // Returns an empty string when no user info is held; getToken below does the same.
        return getUserInfo() != null ? getUserInfo().userId : "";
    }

    private String getToken() {
        return getUserInfo() != null ? getUserInfo().token : "";
    }

    private UserInfo getUserInfo() {
        return AccountManager.getInstance().getUserInfo();
    }
}
