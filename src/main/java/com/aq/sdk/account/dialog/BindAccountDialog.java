/*
 * Shows the platforms a user can bind to the current account on two pages: a first page, and a sub
 * page of more platforms reached through the "more" text. Clicking an item asks PlatformManager to
 * start the bind; initView registers this dialog as PlatformManager's callback, so authorization
 * comes back through success or fail, and success passes the platform data to the presenter, whose
 * outcome arrives in bindSuccess or bindFail. The close icon's tag records which page is showing.
 * The bindSuccess flag, reset on every show, decides what is reported when the dialog is closed
 * outside the account center.
 */
package com.aq.sdk.account.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aq.sdk.account.adapter.BindAdapter;
import com.aq.sdk.account.base.dialog.BaseAccountLoginDialog;
import com.aq.sdk.account.bean.BindType;
import com.aq.sdk.account.bean.LoginPlatform;
import com.aq.sdk.account.bean.PlatformBean;
import com.aq.sdk.account.bean.RoleInfo;
import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.callback.ItemCallback;
import com.aq.sdk.account.callback.PlatformCallback;
import com.aq.sdk.account.constants.PlatformType;
import com.aq.sdk.account.internal.AccountEventManager;
import com.aq.sdk.account.internal.AccountManager;
import com.aq.sdk.account.internal.PlatformManager;
import com.aq.sdk.account.presenter.BindAccountPresenter;
import com.aq.sdk.account.utils.AccountDao;
import com.aq.sdk.account.utils.AccountUtil;
import com.aq.sdk.account.view.IBindView;
import com.aq.sdk.account.widget.SpacesItemDecoration;
import com.aq.sdk.base.utils.DensityUtil;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.ResUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BindAccountDialog extends BaseAccountLoginDialog<BindAccountPresenter> implements ItemCallback<BindType>, View.OnClickListener, IBindView, PlatformCallback {

    private static final String TAG = "BindAccountDialog";
    private TextView mTvBindAccountTips;
    private RecyclerView mRvBindAccount;
    private ImageView mIvBindAccountClose;
    private BindAdapter mBindAdapter;
    private TextView mTvBindAccountMore;
    /**
     * Tag values stored on the close icon; controlBackIcon reads them to decide between closing
     * the dialog and going back to the first page.
     */
    private final int ONE_PAGE = 1;
    private final int SUB_PAGE = 2;
    /**
     * Set true only in bindSuccess and cleared in show, so the close path reports only a bind made
     * during the current showing.
     */
    private AtomicBoolean bindSuccess = new AtomicBoolean();
    /**
     * Passed to PlatformManager.bind and also decides whether closing returns to the account
     * center or reports the bind result.
     */
    private boolean fromAccountCenter;

    public BindAccountDialog(Activity activity, boolean fromAccountCenter) {
        super(activity);
        this.fromAccountCenter = fromAccountCenter;
    }

    @Override
    protected String getLayoutName() {
        return "account_dialog_bind_account";
    }

    @Override
    protected void initView() {
        // Views are looked up by their resource names in the layout returned by getLayoutName.
        mIvBindAccountClose = (ImageView) getView("iv_bind_account_close");
        mRvBindAccount = (RecyclerView) getView("rv_bind_account");
        mTvBindAccountTips = (TextView) getView("tv_bind_account_tips");
        mTvBindAccountMore = (TextView) getView("tv_bind_account_more");
        mIvBindAccountClose.setOnClickListener(this);
        mTvBindAccountMore.setOnClickListener(this);
        //设置回调
        PlatformManager.getInstance().setCallback(this);
    }

    @Override
    public void show() {
        super.show();
        // Cleared here so that a success from an earlier showing is not reported again on close.
        bindSuccess.set(false);
        mIvBindAccountClose.setTag(ONE_PAGE);
        // The tip is shown only to guest users; for others it is INVISIBLE, which still takes
        // space, so the next line shrinks it to 12dp.
        mTvBindAccountTips.setVisibility(getUserInfo().guest() ? View.VISIBLE : View.INVISIBLE);
        if (!getUserInfo().guest()) mTvBindAccountTips.setHeight(DensityUtil.dip2px(mContext, 12));
        //判断是否有隐藏的绑定方式
        List<BindType> moreBindTypes = getMoreBindTypes();
        // With an empty sub-page list, "more" stays hidden and the second page cannot be reached.
        mTvBindAccountMore.setVisibility(moreBindTypes.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        // Clickability is restored here because opening the sub page in onClick turns it off.
        mTvBindAccountMore.setClickable(true);
        //初始化RecyclerView
        mRvBindAccount.setLayoutManager(new LinearLayoutManager(mContext));
        // The decoration is added only once, so repeated show calls do not stack spacing; the
        // layout manager and adapter are replaced on every show.
        if (mRvBindAccount.getItemDecorationCount() == 0) mRvBindAccount.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext, 6)));
        // A new adapter is built on each show from the first-page platforms for the current user.
        mBindAdapter = new BindAdapter(getBindTypes());
        mRvBindAccount.setAdapter(mBindAdapter);
        //设置回调
        mBindAdapter.setItemCallback(this);
    }

    @Override
    protected BindAccountPresenter initPresenter() {
        return new BindAccountPresenter();
    }

    /**
     * item点击，绑定账号
     */
    @Override
    public void onItemClick(BindType data) {
        //执行绑定操作
        PlatformManager.getInstance().bind(data.getPlatFormType(), fromAccountCenter);
        //关闭绑定弹窗
        dismissDialog(data.getPlatFormType());
        //事件打点
        submitClickEvent(data.getPlatFormType());
    }

    /**
     * Only ACCOUNT and TTH close the dialog at once; for any other platform the dialog stays open,
     * so a later bindSuccess can refresh its list.
     */
    private void dismissDialog(PlatformType platformType) {
        if (platformType == PlatformType.ACCOUNT || platformType == PlatformType.TTH) {
            //ACCOUNT或TTH方式直接关闭弹窗
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getViewId("tv_bind_account_more")) {
            // Switches the same adapter to the sub-page list and marks the close icon so that
            // pressing it goes back instead of closing.
            mBindAdapter.refreshData(getMoreBindTypes());
            mIvBindAccountClose.setTag(SUB_PAGE);
            mTvBindAccountMore.setVisibility(View.INVISIBLE);
            mTvBindAccountMore.setClickable(false);
        } else if (id == getViewId("iv_bind_account_close")) {
            controlBackIcon();
        }
    }

    private void controlBackIcon() {
        // show always sets this tag before any click can happen, so the unboxing has an Integer to
        // read.
        int tag = (Integer) mIvBindAccountClose.getTag();
        if (tag == ONE_PAGE) {
            dismissDialog();
        } else if (tag == SUB_PAGE) {
            // Going back rebuilds the first-page list from the user info as it is now, so any
            // platform bound in the meantime is reflected.
            mBindAdapter.refreshData(getBindTypes());
            mIvBindAccountClose.setTag(ONE_PAGE);
            mTvBindAccountMore.setVisibility(View.VISIBLE);
            mTvBindAccountMore.setClickable(true);
        }

    }

    /**
     * 刷新数据
     */
    private void refreshData(PlatformType platformType, UserInfo userInfo) {
        // Must run before setUserInfo, because firstBindEvent checks whether the stored user,
        // still the old one at this point, is a guest.
        firstBindEvent(userInfo);
        //更新UserInfo
        AccountManager.getInstance().setUserInfo(userInfo);
        // Refreshes the adapter for the bound platform using the new user info.
        mBindAdapter.refreshData(platformType, userInfo);
    }

    private void firstBindEvent(UserInfo userInfo) {
        // Only a guest account triggers firstBind, and it receives the account list of the newly
        // returned user.
        if (getUserInfo().guest()) AccountManager.getInstance().firstBind(userInfo.accountList);
    }

    /**
     * Close from the first page. Inside the account center, the center is reopened and nothing is
     * reported; otherwise the flag picks between reporting success with the current account list
     * to PlatformManager, or reporting failure to both PlatformManager and AccountManager.
     */
    private void dismissDialog() {
        dismiss();
        if (fromAccountCenter) {
            //进入账号中心
            AccountManager.getInstance().showAccountCenter(mContext);
        } else {
            if (bindSuccess.get()) {
                // getUserInfo now returns the user stored by refreshData after the last successful
                // bind.
                PlatformManager.getInstance().bindAccountSuccess(getUserInfo().accountList);
            } else {
                PlatformManager.getInstance().bindAccountFail();
                AccountManager.getInstance().bindAccountFail();
            }
        }
    }


    /**
     * Authorization succeeded on the platform side; the bind itself is done by the presenter with
     * the current user and role.
     */
    @Override
    public void success(PlatformType data, PlatformBean platformBean) {
        //调用绑定
        presenter.bind(mContext, data, platformBean, getUserInfo(), getRoleInfo());
    }

    /**
     * An authorization failure only logs and toasts; the dialog stays open and the success flag is
     * left unchanged.
     */
    @Override
    public void fail(String code, String message) {
        //授权失败，提示错误
        LogUtil.iT(TAG, "授权失败:" + code + "，" + message);
        showToast(code, message);
    }

    @Override
    public void bindSuccess(PlatformType platformType, UserInfo userInfo) {
        // Set first, so closing the dialog later reports success even if a subsequent step fails.
        bindSuccess.set(true);
        //刷新数据
        refreshData(platformType, userInfo);
        AccountUtil.showImageToast(mContext, ResUtil.getStringValue(mContext, "account_string_sign_up_bind_suc"));
        //事件打点
        submitBindSucEvent(platformType);
        // The account list comes from the user info that refreshData has just stored.
        AccountManager.getInstance().bindAccountSuccess(getUserInfo().accountList);
    }

    /**
     * A failed bind logs and toasts the error, submits a failure event, then logs out through
     * PlatformManager; the dialog stays open.
     */
    @Override
    public void bindFail(PlatformType platformType, String code, String message) {
        LogUtil.iT(TAG, "登录失败:" + code + "，" + message);
        showToast(code, message);
        //事件打点
        submitBindFailEvent(platformType, code, message);
        PlatformManager.getInstance().logout();
    }

    /**
     * Each platform listed here maps to a fixed click event id; any other platform, TTH included,
     * submits no event.
     */
    private void submitClickEvent(PlatformType data) {
        if (data == PlatformType.ACCOUNT) {
            AccountEventManager.getInstance().submitEvent(530);
        } else if (data == PlatformType.FACEBOOK) {
            AccountEventManager.getInstance().submitEvent(560);
        } else if (data == PlatformType.GOOGLE) {
            AccountEventManager.getInstance().submitEvent(561);
        } else if (data == PlatformType.TWITTER) {
            AccountEventManager.getInstance().submitEvent(562);
        } else if (data == PlatformType.LINE) {
            AccountEventManager.getInstance().submitEvent(564);
        } else if (data == PlatformType.PGS) {
            AccountEventManager.getInstance().submitEvent(647);
        } else if (data == PlatformType.VK) {
            AccountEventManager.getInstance().submitEvent(565);
        }
    }

    /**
     * ACCOUNT and TTH have no success event here, so binding them submits nothing.
     */
    private void submitBindSucEvent(PlatformType platformType) {
        if (platformType == PlatformType.FACEBOOK) {
            AccountEventManager.getInstance().submitEvent(534);
        } else if (platformType == PlatformType.GOOGLE) {
            AccountEventManager.getInstance().submitEvent(536);
        } else if (platformType == PlatformType.TWITTER) {
            AccountEventManager.getInstance().submitEvent(538);
        } else if (platformType == PlatformType.LINE) {
            AccountEventManager.getInstance().submitEvent(546);
        } else if (platformType == PlatformType.PGS) {
            AccountEventManager.getInstance().submitEvent(648);
        } else if (platformType == PlatformType.VK) {
            AccountEventManager.getInstance().submitEvent(548);
        }
    }

    /**
     * Same mapping style as the success events, but the error code and message are passed along
     * with the event id.
     */
    public void submitBindFailEvent(PlatformType platformType, String code, String message) {
        if (platformType == PlatformType.FACEBOOK) {
            AccountEventManager.getInstance().submitEvent(533, code, message);
        } else if (platformType == PlatformType.GOOGLE) {
            AccountEventManager.getInstance().submitEvent(535, code, message);
        } else if (platformType == PlatformType.TWITTER) {
            AccountEventManager.getInstance().submitEvent(537, code, message);
        } else if (platformType == PlatformType.LINE) {
            AccountEventManager.getInstance().submitEvent(547, code, message);
        } else if (platformType == PlatformType.PGS) {
            AccountEventManager.getInstance().submitEvent(649, code, message);
        } else if (platformType == PlatformType.VK) {
            AccountEventManager.getInstance().submitEvent(549, code, message);
        }
    }

    /**
     * Both lists are built from the configured login types and the current user; this one fills
     * the first page.
     */
    private List<BindType> getBindTypes() {
        List<LoginPlatform> loginPlatformList = AccountManager.getInstance().getParameter().loginTypeList;
        return PlatformManager.getInstance().getOnePageBindPlatform(mContext, loginPlatformList, getUserInfo());
    }

    private List<BindType> getMoreBindTypes() {
        List<LoginPlatform> loginPlatformList = AccountManager.getInstance().getParameter().loginTypeList;
        return PlatformManager.getInstance().getSubPageBindPlatform(mContext, loginPlatformList, getUserInfo());
    }

    /**
     * Falls back to the login info saved by AccountDao when AccountManager holds no user in
     * memory.
     */
    private UserInfo getUserInfo() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null) {
            userInfo = AccountDao.getInstance().getLoginInfo(mContext);
        }
        return userInfo;
    }

    private RoleInfo getRoleInfo() {
        return AccountManager.getInstance().getRoleInfo();
    }

}
