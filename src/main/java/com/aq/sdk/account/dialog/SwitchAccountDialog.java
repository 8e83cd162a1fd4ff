/*
 * Shows the account-switch dialog: a list of login platforms, a close button and a log-out button.
 * Tapping a platform hands it to PlatformManager.switchAccount, and this dialog is registered as
 * that manager's authorization callback. A successful authorization goes to LoginPresenter.login,
 * and the ILoginView methods below handle the outcome. A completed login saves the login type,
 * closes the dialog and shows the login-status dialog. The guest hint and the "view more" label
 * are recomputed on every show from the current user and the platform list.
 */
package com.aq.sdk.account.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aq.sdk.account.adapter.LoginAdapter;
import com.aq.sdk.account.base.dialog.BaseAccountLoginDialog;
import com.aq.sdk.account.bean.PlatformBean;
import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.callback.ItemCallback;
import com.aq.sdk.account.callback.PlatformCallback;
import com.aq.sdk.account.constants.PlatformType;
import com.aq.sdk.account.internal.AccountCenterManager;
import com.aq.sdk.account.internal.AccountEventManager;
import com.aq.sdk.account.internal.AccountManager;
import com.aq.sdk.account.internal.LoginFlowManager;
import com.aq.sdk.account.internal.PlatformManager;
import com.aq.sdk.account.presenter.LoginPresenter;
import com.aq.sdk.account.utils.AccountDao;
import com.aq.sdk.account.view.ILoginView;
import com.aq.sdk.account.widget.SpacesItemDecoration;
import com.aq.sdk.base.utils.DensityUtil;
import com.aq.sdk.base.utils.LogUtil;

/**
 * 账号切换
 */
public class SwitchAccountDialog extends BaseAccountLoginDialog<LoginPresenter> implements ItemCallback<PlatformType>,
        View.OnClickListener, ILoginView, PlatformCallback {

    private static final String TAG = SwitchAccountDialog.class.getSimpleName();

    /**
     * 关闭
     */
    private ImageView mIvSwitchClose;

    /**
     * 退出登录
     */
    private TextView mTvSwitch;

    /**
     * 账号切换提示
     */
    private TextView mTvSwitchTips;

    /**
     * 查看更多
     */
    private TextView mTvSwitchViewMore;

    /**
     * 第三方登录列表
     */
    private RecyclerView mRvSwitch;

    public SwitchAccountDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected String getLayoutName() {
        return "account_dialog_switch";
    }

    @Override
    protected void initView() {
        AccountManager.getInstance().getParameter();
        // 几个图标
        mIvSwitchClose = getView("iv_switch_close");
        mTvSwitch = getView("tv_switch");
        mTvSwitchTips = getView("tv_switch_tips");
        mTvSwitchViewMore = getView("tv_switch_view_more");

        //第三方登录
        mRvSwitch = getView("rv_switch");
        //设置点击事件
        mIvSwitchClose.setOnClickListener(this);
        mTvSwitch.setOnClickListener(this);
        // 设置布局管理器
        mRvSwitch.setLayoutManager(new LinearLayoutManager(mContext));
        // 间距
        mRvSwitch.addItemDecoration(new SpacesItemDecoration(0));
        // 适配器
        LoginAdapter adapter = new LoginAdapter(PlatformManager.getInstance().getLoginPlatForms(), true);
        // 点击
        adapter.setItemCallback(this);
        mRvSwitch.setAdapter(adapter);
        // 授权回调
        PlatformManager.getInstance().setCallback(this);
    }

    @Override
    protected LoginPresenter initPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void onItemClick(PlatformType item) {
        // The switch is started before any dismissal, so the platform flow is already running when
        // the dialog closes.
        PlatformManager.getInstance().switchAccount(item);
        dismissDialog(item);
    }

    // 仅账号和 TTH 登录时立即关闭，其余平台等授权回调
    private void dismissDialog(PlatformType item) {
        // Only ACCOUNT and TTH close the dialog here; for any other platform, such as a
        // third-party login, the dialog stays open so its success and fail callbacks can show
        // toasts or finish the login.
        if (item == PlatformType.ACCOUNT || item == PlatformType.TTH) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int view_id = v.getId();
        // Closing this dialog does not end the flow: it goes back to the account center.
        if (view_id == getViewId("iv_switch_close")) {// 关闭
            dismiss();
            AccountCenterManager.getInstance().openAccountCenter(mContext);
        } else if (view_id == getViewId("tv_switch")) {// 退出登录
            clickLogout();
        }
    }

    // 登出
    private void clickLogout() {
        // The dialog is dismissed and the event is submitted before branching, so both guests and
        // registered users get the same event.
        dismiss();
        AccountEventManager.getInstance().submitEvent(605);
        // A guest gets a warning dialog instead of being logged out at once; any other user is
        // logged out directly through AccountManager.
        if (getUserInfo().guest()) {
            // 弹出游客提示框
            new GuestLogoutTipsDialog(mContext, true).show();
        } else {
            AccountManager.getInstance().onLogout();
        }
    }

    @Override
    public void show() {
        super.show();
        // 非游客不显示
        mTvSwitchTips.setVisibility(getUserInfo().guest() ? View.VISIBLE : View.INVISIBLE);
        // For non-guests, the text is cleared and the height is fixed at 20dp, so the invisible
        // hint leaves a fixed gap whatever its text would have measured.
        if (getUserInfo().isNotGuest()) {
            mTvSwitchTips.setText("");
            // 这里需要设置高度
            mTvSwitchTips.setHeight(DensityUtil.dip2px(mContext, 20));
        }
        // 查看更多
        mTvSwitchViewMore.setVisibility(getViewMoreVisibility());
    }

    private int getViewMoreVisibility() {
        // With 5 platforms this returns VISIBLE and with 4 it returns INVISIBLE; INVISIBLE still
        // reserves the label's space.
        return PlatformManager.getInstance().getLoginPlatForms().size() <= 4 ? View.INVISIBLE : View.VISIBLE;
    }

    @Override
    public void success(PlatformType type, PlatformBean bean) {
        LogUtil.iT(TAG, "授权成功:" + type + "，" + bean);
        // Only the authorization step is done at this point; the presenter's server login decides
        // between loginSuccess, loginFail and logoff.
        presenter.login(mContext, type, bean);
    }

    @Override
    public void fail(String error_code, String error_msg) {
        LogUtil.iT(TAG, "授权失败:" + error_code + "，" + error_msg);
        // 弹出结果
        showToast(error_code, error_msg);
    }

    @Override
    public void loginSuccess(PlatformType type, UserInfo userInfo) {
        LogUtil.iT(TAG, "切换账号成功:" + type + "，" + userInfo);

        // The platform type is persisted before the dialog closes, as the type of the last login.
        AccountDao.getInstance().setLoginType(mContext, type);
        // 关闭弹窗
        dismiss();
        // 展示登录状态
        LoginFlowManager.getInstance().showLoginStatusDialog(mContext, userInfo, true);
    }

    @Override
    public void loginFail(PlatformType type, String error_code, String error_msg) {
        LogUtil.iT(TAG, "切换账号失败:" + type + "，" + error_code + "，" + error_msg);
        // 弹出结果
        showToast(error_code, error_msg);
    }

    @Override
    public void logoff(PlatformType type, UserInfo userInfo) {
        // The user's id and token are passed on, and true marks the call as coming from this
        // account flow.
        LoginFlowManager.getInstance().goLogoffPage(mContext, userInfo.userId, userInfo.token, true);
    }

    private UserInfo getUserInfo() {
        // The user is fetched on every call, so show and clickLogout act on whoever is signed in
        // at that moment.
        return AccountManager.getInstance().getUserInfo();
    }
}
