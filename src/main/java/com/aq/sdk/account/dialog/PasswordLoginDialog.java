/*
 * Logs in with an account and password. Both fields are pre-filled from the last saved
 * credentials, and a dropdown lists saved game accounts to pick or delete. The login button
 * validates input with CheckUtil, then calls PasswordLoginPresenter, which replies through the
 * IPasswordLoginView methods. On success the account, password, game account entry and login type
 * are saved and the login status dialog takes over. The register and reset links open their email
 * verification dialogs and close this one, and mSwitchAccount is passed to each dialog opened from
 * here.
 */
package com.aq.sdk.account.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aq.sdk.account.base.dialog.BaseAccountLoginDialog;
import com.aq.sdk.account.bean.AccountParameter;
import com.aq.sdk.account.bean.GameAccount;
import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.callback.DeleteCallback;
import com.aq.sdk.account.callback.ItemCallback;
import com.aq.sdk.account.constants.PlatformType;
import com.aq.sdk.account.internal.AccountEventManager;
import com.aq.sdk.account.internal.AccountManager;
import com.aq.sdk.account.internal.LoginFlowManager;
import com.aq.sdk.account.presenter.PasswordLoginPresenter;
import com.aq.sdk.account.utils.AccountDao;
import com.aq.sdk.account.utils.CheckUtil;
import com.aq.sdk.account.view.IPasswordLoginView;
import com.aq.sdk.account.widget.AccountListPopup;
import com.aq.sdk.account.widget.CustomerEditText;
import com.aq.sdk.base.utils.LogUtil;

import java.util.List;

public class PasswordLoginDialog extends BaseAccountLoginDialog<PasswordLoginPresenter> implements View.OnClickListener, IPasswordLoginView {

    private ImageView mIvPasswordClose;
    private TextView mTvPasswordRegister;
    private TextView mTvPasswordReset;
    private Button mBtnPasswordLogin;
    private CustomerEditText mCetPasswordAccount;
    private CustomerEditText mCetPasswordPassword;
    /**
     * Passed to the register, reset and status dialogs, and decides whether the close icon returns
     * to the switch-account screen or the login dialog.
     */
    private boolean mSwitchAccount;
    private static final String TAG = "PasswordLoginDialog";

    public PasswordLoginDialog(Activity activity, boolean switchAccount) {
        super(activity);
        this.mSwitchAccount = switchAccount;
    }

    @Override
    protected String getLayoutName() {
        return "account_dialog_password_login";
    }

    @Override
    protected void initView() {
        mIvPasswordClose = (ImageView) getView("iv_password_close");
        mTvPasswordRegister = (TextView) getView("tv_password_register");
        mTvPasswordReset = (TextView) getView("tv_password_reset");
        mBtnPasswordLogin = (Button) getView("btn_password_login");
        mCetPasswordAccount = (CustomerEditText) getView("cet_password_account");
        mCetPasswordPassword = (CustomerEditText) getView("cet_password_password");
        mTvPasswordRegister.setOnClickListener(this);
        mTvPasswordReset.setOnClickListener(this);
        mBtnPasswordLogin.setOnClickListener(this);
        mIvPasswordClose.setOnClickListener(this);
        setClickMoreCallback();
    }

    private void setClickMoreCallback() {
        mCetPasswordAccount.setCallBack(new CustomerEditText.CallBack() {
            @Override
            public void clickMore() {
                accountMore();
            }

            @Override
            public void clearText() {
                // Clearing the account field also clears the password, so a password never stays
                // paired with an account that is no longer shown.
                mCetPasswordPassword.clearText();
            }
        });
    }

    @Override
    protected PasswordLoginPresenter initPresenter() {
        return new PasswordLoginPresenter();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getViewId("tv_password_register")) {
            openRegister();
        } else if (id == getViewId("tv_password_reset")) {
            openResetPassword();
        } else if (id == getViewId("btn_password_login")) {
            passwordLogin();
        } else if (id == getViewId("iv_password_close")) {
            controlCloseIcon();
        }
    }

    private void openResetPassword() {
        AccountEventManager.getInstance().submitEvent(255);
        // The next dialog is shown before this one is dismissed.
        new ResetVerifyEmailDialog(mContext, mSwitchAccount).show();
        dismiss();
    }

    private void openRegister() {
        LogUtil.iT(TAG, "openRegister:" + isNotDoubleTap());
        AccountEventManager.getInstance().submitEvent(251);
        new RegisterVerifyEmailDialog(mContext, mSwitchAccount).show();
        dismiss();
    }

    private void controlCloseIcon() {
        dismiss();
        if (mSwitchAccount) {
            new SwitchAccountDialog(mContext).show();
        } else {
            // Without the switch-account flag, closing goes back to the main login dialog.
            LoginFlowManager.getInstance().loginDialog(mContext);
        }
    }

    @Override
    public void show() {
        super.show();
        // Pre-fills the last saved account and password each time the dialog is shown.
        mCetPasswordAccount.setText(AccountDao.getInstance().getAccount(mContext));
        mCetPasswordPassword.setText(AccountDao.getInstance().getPassword(mContext));
        AccountParameter parameter = AccountManager.getInstance().getParameter();
        // GONE removes the register link from the layout when the parameter does not allow
        // registration.
        mTvPasswordRegister.setVisibility(parameter.openRegister ? View.VISIBLE : View.GONE);
        // Gives the account field the saved accounts list for its dropdown.
        mCetPasswordAccount.setData(AccountDao.getInstance().getGameAccountList(mContext));
    }

    private void accountMore() {
        List<GameAccount> gameAccountList = AccountDao.getInstance().getGameAccountList(mContext);
        // No popup is built when there are no saved accounts.
        if (gameAccountList.isEmpty()) {
            return;
        }
        // The popup matches the account field's root width; its height wraps its content.
        final AccountListPopup popUp = new AccountListPopup(mContext, mCetPasswordAccount.getRootWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popUp.setUsernamesPop(mContext, gameAccountList, new DeleteCallback<GameAccount>() {
            @Override
            public void onDelete(GameAccount gameAccount) {
                LogUtil.iT(TAG, "onDelete:" + gameAccount);
                AccountDao.getInstance().deleteGameAccount(mContext, gameAccount);
                // If the deleted entry is the account on screen, both fields and the stored last
                // credentials are cleared, so the next show does not fill it in again.
                if (gameAccount.getAccount().equals(getAccount())) {
                    mCetPasswordAccount.setText("");
                    mCetPasswordPassword.setText("");
                    AccountDao.getInstance().setAccount(mContext, "");
                    AccountDao.getInstance().setPassword(mContext, "");
                }
                // Reloads the list so the field reflects the deletion.
                mCetPasswordAccount.setData(AccountDao.getInstance().getGameAccountList(mContext));
            }

            @Override
            public void empty() {
                // Closes the popup when it reports that its list is empty.
                popUp.dismiss();
            }
        });
        // Anchored below the account field's root, offset 4 pixels down.
        popUp.showAsDropDown(mCetPasswordAccount.getLlCustomerEditRoot(), 0, 4);
        popUp.setItemCallback(new ItemCallback<GameAccount>() {
            @Override
            public void onItemClick(GameAccount gameAccount) {
                LogUtil.iT(TAG, "onItemClick:" + gameAccount);
                // Picking an entry only fills both fields; the user still presses login.
                mCetPasswordAccount.setText(gameAccount.getAccount());
                mCetPasswordPassword.setText(gameAccount.getPassword());
            }
        });
    }

    private void passwordLogin() {
        // If validation fails, no event is submitted and the presenter is not called.
        if (CheckUtil.checkPasswordLogin(mContext, getAccount(), getPassword())) {
            AccountEventManager.getInstance().submitEvent(210);
            // 调用接口，登录成功后保存至数据库
            presenter.login(mContext, getAccount(), getPassword());
        }
    }

    private String getAccount() {
        return mCetPasswordAccount.getText();
    }

    private String getPassword() {
        return mCetPasswordPassword.getText();
    }

    @Override
    public void loginSuccess(UserInfo userInfo) {
        LogUtil.iT(TAG, "登录成功:" + userInfo + "，mSwitchAccount：" + mSwitchAccount);
        AccountDao.getInstance().setAccount(mContext, userInfo.getAccount());
        // The password saved is the field's text at the time of this callback.
        AccountDao.getInstance().setPassword(mContext, getPassword());
        AccountDao.getInstance().saveGameAccount(mContext, new GameAccount(userInfo.userId, userInfo.getAccount(), getPassword(), userInfo.lastLoginTime));
        // Saving ACCOUNT as the login type makes LoginDialog list the account option first next
        // time.
        AccountDao.getInstance().setLoginType(mContext, PlatformType.ACCOUNT);
        // 展示登录中页面
        LoginFlowManager.getInstance().showLoginStatusDialog(mContext, userInfo, mSwitchAccount);
        AccountEventManager.getInstance().submitEvent(212, userInfo.userId);
        // This dialog closes after the status dialog has been requested, and the status dialog
        // finishes the login.
        dismiss();
    }

    @Override
    public void loginFail(String errorCode, String errorMessage) {
        LogUtil.iT(TAG, "登录失败:" + errorCode + "：" + errorMessage);
        // The dialog stays open after a failure so the user can retry.
        showToast(errorCode, errorMessage);
        AccountEventManager.getInstance().submitEvent(214, errorCode, errorMessage);
    }

    @Override
    public void logoff(UserInfo userInfo) {
        // Opens the logoff page for this user with a true flag.
        LoginFlowManager.getInstance().goLogoffPage(mContext, userInfo.userId, userInfo.token, true);
    }
}
