/*
 * Shows the TTH username and password login dialog. Each show refills the fields from the stored
 * default account and password and loads the saved account history into the account field. A login
 * attempt is validated with CheckUtil before TthLoginPresenter sends it. A successful login stores
 * the credentials, adds a history entry, records the login type and then shows the login-status
 * dialog. The mSwitchAccount flag decides where closing the dialog leads and is passed on to the
 * status dialog.
 */
package com.aq.sdk.account.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aq.sdk.account.base.dialog.BaseAccountLoginDialog;
import com.aq.sdk.account.bean.GameAccount;
import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.callback.DeleteCallback;
import com.aq.sdk.account.callback.ItemCallback;
import com.aq.sdk.account.constants.PlatformType;
import com.aq.sdk.account.internal.AccountEventManager;
import com.aq.sdk.account.internal.LoginFlowManager;
import com.aq.sdk.account.presenter.TthLoginPresenter;
import com.aq.sdk.account.utils.AccountDao;
import com.aq.sdk.account.utils.CheckUtil;
import com.aq.sdk.account.view.IPasswordLoginView;
import com.aq.sdk.account.widget.AccountListPopup;
import com.aq.sdk.account.widget.CustomerEditText;
import com.aq.sdk.base.utils.CommonUtils;
import com.aq.sdk.base.utils.LogUtil;

import java.util.List;

/**
 * TTH 账号登录页面
 */
public class TthLoginDialog extends BaseAccountLoginDialog<TthLoginPresenter> implements IPasswordLoginView,
        View.OnClickListener {
    
    private static final String TAG = TthLoginDialog.class.getSimpleName();
    
    // 是否是切换账号进入的登录页面
    private boolean mSwitchAccount;
    
    /**
     * 关闭
     */
    private ImageView mIvTthLoginClose;
    /**
     * 重置密码
     */
    private TextView mTvTthLoginReset;
    /**
     * 输入账号
     */
    private CustomerEditText mCetTthLoginAccount;
    /**
     * 输入密码
     */
    private CustomerEditText mCetTthLoginPassword;
    /**
     * 登录
     */
    private Button mBtnTthLoginConfirm;
    
    public TthLoginDialog(Activity activity, boolean switchAccount) {
        super(activity);
        // When true, closing reopens SwitchAccountDialog instead of the main login dialog, and the
        // status dialog is shown in switch mode.
        mSwitchAccount = switchAccount;
    }
    
    @Override
    protected String getLayoutName() {
        return "account_dialog_tth_login";
    }
    
    @Override
    protected void initView() {
        mIvTthLoginClose = getView("iv_tth_login_close");//关闭
        mTvTthLoginReset = getView("tv_tth_login_reset");//重置
        mBtnTthLoginConfirm = getView("btn_tth_login_confirm");//登录
        mCetTthLoginAccount = getView("cet_tth_login_account");//账号
        mCetTthLoginPassword = getView("cet_tth_login_password");//密码
        
        mIvTthLoginClose.setOnClickListener(this);
        mTvTthLoginReset.setOnClickListener(this);
        mBtnTthLoginConfirm.setOnClickListener(this);
        
        setClickMoreCallback();
    }
    
    // 设置当点击更多按钮时的回调
    private void setClickMoreCallback() {
        mCetTthLoginAccount.setCallBack(new CustomerEditText.CallBack() {
            @Override
            public void clickMore() {
                accountMore();
            }
            
            @Override
            public void clearText() {
                // Clearing the account also clears the password, so a password is never left next
                // to a different or empty account.
                mCetTthLoginPassword.clearText();
            }
        });
    }
    
    //初始化登录的 Presenter
    @Override
    protected TthLoginPresenter initPresenter() {
        return new TthLoginPresenter();
    }
    
    //各种点击跳转事件。
    @Override
    public void onClick(View v) {
        int view_id = v.getId();
        if (view_id == getViewId("iv_tth_login_close")) {// 关闭
            dismissDialog();
        } else if (view_id == getViewId("tv_tth_login_reset")) {// 重置
            openResetPassword();
        } else if (view_id == getViewId("btn_tth_login_confirm")) {// 登录
            tthLogin();
        }
    }
    
    /**
     * 登录
     */
    private void tthLogin() {
        // Only input that passes the check submits the event and reaches the presenter. The fields
        // are read again for the request, so the values sent are the current text.
        if (CheckUtil.checkTthLogin(mContext, getAccount(), getPassword())) {
            AccountEventManager.getInstance().submitEvent(275);
            presenter.tthLogin(mContext, getAccount(), getPassword());
        }
    }
    
    // 重置密码
    private void openResetPassword() {
        AccountEventManager.getInstance().submitEvent(266);
        // The reset page opens in a browser, and this dialog stays open underneath.
        CommonUtils.openBrowser(mContext, "https://account.example/forgetpassword");
    }
    
    // 点击更多展示
    private void accountMore() {
        List<GameAccount> accounts = AccountDao.getInstance().getTthAccounts(mContext);
        // With no saved accounts, no popup is built and the "more" tap does nothing.
        if (accounts.isEmpty()) {
            return;
        }
        // The popup is as wide as the account field's root; -2 is the value of
        // ViewGroup.LayoutParams.WRAP_CONTENT, so its height fits the list.
        final AccountListPopup popup = new AccountListPopup(mContext, mCetTthLoginAccount.getRootWidth(), -2);
        popup.setUsernamesPop(mContext, accounts, new DeleteCallback<GameAccount>() {
            @Override
            public void onDelete(GameAccount account) {
                LogUtil.iT(TAG, "onDelete:" + account);
                AccountDao.getInstance().deleteTthAccount(mContext, account);
                // 删除的是当前输入的账号时，清空输入框和已保存的默认账号密码
                if (account.getAccount().equals(getAccount())) {
                    mCetTthLoginAccount.clearText();
                    mCetTthLoginPassword.clearText();
                    AccountDao.getInstance().setTthAccount(mContext, "");
                    AccountDao.getInstance().setTthPassword(mContext, "");
                }
                // 刷新账号列表
                mCetTthLoginAccount.setData(AccountDao.getInstance().getTthAccounts(mContext));
            }
            
            @Override
            public void empty() {
                // Called from the popup's empty callback, so the popup closes.
                popup.dismiss();
            }
        });
        // The popup drops down under the field's root view, with no horizontal shift and 4 pixels
        // of vertical offset.
        popup.showAsDropDown(mCetTthLoginAccount.getLlCustomerEditRoot(), 0, 4);
        popup.setItemCallback(new ItemCallback<GameAccount>() {
            @Override
            public void onItemClick(GameAccount account) {
                LogUtil.iT(TAG, "onItemClick:" + account);
                // Choosing a saved entry fills both the account and its stored password, ready to
                // log in.
                mCetTthLoginAccount.setText(account.getAccount());
                mCetTthLoginPassword.setText(account.getPassword());
            }
        });
    }
    
    //点击返回按钮的时候使用新的弹窗。
    private void dismissDialog() {
        dismiss();
        // Closing goes back one step: to the switch dialog when this login was opened from
        // switching, otherwise to the main login dialog.
        if (mSwitchAccount) {
            new SwitchAccountDialog(mContext).show();
        } else {
            LoginFlowManager.getInstance().loginDialog(mContext);
        }
    }
    
    @Override
    public void show() {
        super.show();
        // Saved defaults are reapplied on every show, overwriting whatever was typed before the
        // dialog was hidden.
        mCetTthLoginAccount.setText(AccountDao.getInstance().getTthAccount(mContext));
        mCetTthLoginPassword.setText(AccountDao.getInstance().getTthPassword(mContext));
        // 获取历史账号列表
        List<GameAccount> accounts = AccountDao.getInstance().getTthAccounts(mContext);
        mCetTthLoginAccount.setData(accounts);
    }
    
    @Override
    public void loginSuccess(UserInfo userInfo) {
        AccountEventManager.getInstance().submitEvent(276, userInfo.userId);
        // 记录当前账号登录信息：账号、密码、类型
        AccountDao.getInstance().setTthAccount(mContext, getAccount());
        AccountDao.getInstance().setTthPassword(mContext, getPassword());
        // Each success adds a history entry made of the user id, the account, the password and the
        // server's last login time.
        AccountDao.getInstance().saveTthAccount(mContext, new GameAccount(userInfo.userId, getAccount(), getPassword(),
                userInfo.lastLoginTime));
        AccountDao.getInstance().setLoginType(mContext, PlatformType.TTH);
        // 展示登录状态
        LoginFlowManager.getInstance().showLoginStatusDialog(mContext, userInfo, mSwitchAccount);
        // 关闭弹窗
        dismiss();
    }
    
    @Override
    public void loginFail(String error_code, String error_msg) {
        LogUtil.iT(TAG, "登录失败:" + error_code + "：" + error_msg);
        // The failure code and message are recorded as an event and also shown to the user.
        AccountEventManager.getInstance().submitEvent(277, error_code, error_msg);
        // 弹出结果
        showToast(error_code, error_msg);
    }
    
    @Override
    public void logoff(UserInfo userInfo) {
        // The user's id and token go to the logoff page, with true as the last argument, as in
        // SwitchAccountDialog.
        LoginFlowManager.getInstance().goLogoffPage(mContext, userInfo.userId, userInfo.token, true);
    }
    
    private String getAccount() {
        return mCetTthLoginAccount.getText();
    }
    
    private String getPassword() {
        return mCetTthLoginPassword.getText();
    }
}
