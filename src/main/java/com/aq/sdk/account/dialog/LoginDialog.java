/*
 * Lists the login platforms, starts authorization when one is picked, and passes the result to
 * LoginPresenter for the account login. Control runs from onItemClick to PlatformManager.login.
 * PlatformManager reports back through success or fail because initView registers this dialog as
 * its callback. success forwards to presenter.login, which answers through the ILoginView methods
 * loginSuccess, loginFail and logoff. Between show and dismiss a listener shows a red dot on the
 * service icon while unread service messages exist, and each platform click, success and failure
 * submits its own event number.
 */
package com.aq.sdk.account.dialog;

import android.app.Activity;
import android.text.TextUtils;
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
import com.aq.sdk.account.internal.AccountEventManager;
import com.aq.sdk.account.internal.LoginFlowManager;
import com.aq.sdk.account.internal.PlatformManager;
import com.aq.sdk.account.presenter.LoginPresenter;
import com.aq.sdk.account.utils.AccountDao;
import com.aq.sdk.account.view.ILoginView;
import com.aq.sdk.account.widget.SpacesItemDecoration;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.internal.AbSdkImpl;
import com.aq.sdk.itfaces.UnReadServiceMessageListener;

import java.util.LinkedList;
import java.util.List;

public class LoginDialog extends BaseAccountLoginDialog<LoginPresenter> implements ItemCallback<PlatformType>,
        View.OnClickListener, PlatformCallback, ILoginView {
    private static final String TAG = "LoginDialog";
    private RecyclerView mRvLogin;
    private ImageView mIvLoginService;
    private ImageView mIvLoginServiceRed;
    private TextView mTvLoginViewMore;

    public LoginDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected String getLayoutName() {
        return "account_dialog_login";
    }

    @Override
    protected void initView() {
        mRvLogin = (RecyclerView) getView("rv_login");
        mIvLoginService = (ImageView) getView("iv_login_service");
        mIvLoginServiceRed = (ImageView) getView("iv_login_service_red");
        mTvLoginViewMore = (TextView) getView("tv_login_view_more");
        mRvLogin.setLayoutManager(new LinearLayoutManager(mContext));
        mRvLogin.addItemDecoration(new SpacesItemDecoration(0));
        // The adapter receives the platforms with the last used type moved to the front.
        LoginAdapter loginAdapter = new LoginAdapter(getLoginPlatforms(), false);
        loginAdapter.setItemCallback(this);
        mRvLogin.setAdapter(loginAdapter);
        mIvLoginService.setOnClickListener(this);
        // Registers this dialog so authorization results arrive in success and fail.
        PlatformManager.getInstance().setCallback(this);
    }

    /**
     * Builds the list with the stored last login type first and the others in their original
     * order. For example, platforms [A, B, C] with stored type "C" give [C, A, B]. If nothing is
     * stored (empty or null), the manager's list is returned as it is. If no name matches, the
     * order is unchanged.
     */
    private List<PlatformType> getLoginPlatforms() {
        List<PlatformType> loginPlatForms = PlatformManager.getInstance().getLoginPlatForms();
        String loginType = AccountDao.getInstance().getLoginType(mContext);
        if (TextUtils.isEmpty(loginType)) {
            return loginPlatForms;
        }
        LinkedList<PlatformType> newPlatForms = new LinkedList<>();
        for (PlatformType loginPlatForm : loginPlatForms) {
            // The match is on the platform's name string, which loginSuccess saves through
            // setLoginType; each match is inserted at the front, so with several matches the last
            // one ends up first.
            if (loginPlatForm.name.equals(loginType)) {
                newPlatForms.add(0, loginPlatForm);
            } else {
                newPlatForms.add(loginPlatForm);
            }
        }
        return newPlatForms;
    }

    @Override
    protected LoginPresenter initPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void onItemClick(PlatformType platformType) {
        // The event is submitted before login starts. Only ACCOUNT and TTH close the dialog here;
        // for other types it stays open until loginSuccess dismisses it.
        submitClickEvent(platformType);
        PlatformManager.getInstance().login(platformType);
        dismissDialog(platformType);
    }

    @Override
    public void show() {
        super.show();
        // "View more" appears only with more than four platforms: 5 platforms gives VISIBLE, 4
        // gives INVISIBLE.
        mTvLoginViewMore.setVisibility(getViewMoreVisibility());
        // The dot starts from the current unread count, and the listener added next keeps it
        // updated until dismiss removes it.
        controlServiceRed(AbSdkImpl.getInstance().getUnReadServiceMessageCount());
        AbSdkImpl.getInstance().addUnReadServiceMessageListener(mUnReadServiceMessageListener);
    }

    UnReadServiceMessageListener mUnReadServiceMessageListener = new UnReadServiceMessageListener() {
        @Override
        public void onUnreadServiceMessages(int count) {
            controlServiceRed(count);
        }
    };

    private void controlServiceRed(int count) {
        // Guards against a count arriving before initView has bound the view.
        if (mIvLoginServiceRed != null) {
            // INVISIBLE keeps the icon's space in the layout; a count of zero or less hides the
            // dot.
            mIvLoginServiceRed.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing the listener that show added stops unread counts from reaching a closed dialog.
        AbSdkImpl.getInstance().removeUnReadServiceMessageListener(mUnReadServiceMessageListener);
    }

    private int getViewMoreVisibility() {
        if (PlatformManager.getInstance().getLoginPlatForms().size() <= 4) {
            return View.INVISIBLE;
        }
        return View.VISIBLE;
    }

    /**
     * Other platform types leave the dialog showing while their authorization runs.
     */
    private void dismissDialog(PlatformType platformType) {
        if (platformType == PlatformType.ACCOUNT) {
            dismiss();
        } else if (platformType == PlatformType.TTH) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getViewId("iv_login_service")) {
            LoginFlowManager.getInstance().showService(mContext);
            AccountEventManager.getInstance().submitEvent(270);
        }
    }

    @Override
    public void success(PlatformType platformType, PlatformBean platformBean) {
        // The authorized platform and its bean go to the presenter, which performs the account
        // login and calls back loginSuccess, loginFail or logoff.
        LogUtil.iT(TAG, "授权成功:" + platformType + "，" + platformBean);
        presenter.login(mContext, platformType, platformBean);
    }

    @Override
    public void fail(String errorCode, String errorMessage) {
        LogUtil.iT(TAG, "登录失败:" + errorCode + "，" + errorMessage);
        // Authorization failure only shows a toast; no event is submitted, unlike loginFail.
        showToast(errorCode, errorMessage);
    }


    @Override
    public void loginSuccess(PlatformType platformType, UserInfo userInfo) {
        LogUtil.iT(TAG, "登录成功:" + platformType + "，" + userInfo);
        // The type saved below is what getLoginPlatforms reads next time to list this platform
        // first. The status dialog gets switchAccount false because this is the normal login path.
        dismiss();
        submitLoginSucEvent(platformType, userInfo.userId);
        AccountDao.getInstance().setLoginType(mContext, platformType);
        LoginFlowManager.getInstance().showLoginStatusDialog(mContext, userInfo, false);
    }

    @Override
    public void loginFail(PlatformType platformType, String errorCode, String errorMessage) {
        LogUtil.iT(TAG, "登录失败:" + platformType + "，" + errorCode + "，" + errorMessage);
        showToast(errorCode, errorMessage);
        submitLoginFailEvent(platformType, errorCode, errorMessage);
    }

    @Override
    public void logoff(PlatformType platformType, UserInfo userInfo) {
        // Opens the logoff page for this user, passing the user id, token and a true flag.
        LoginFlowManager.getInstance().goLogoffPage(mContext, userInfo.userId, userInfo.token, true);
    }

    /**
     * Submits one event number per platform type; types without a branch submit nothing.
     */
    private void submitClickEvent(PlatformType platformType) {
        if (platformType == PlatformType.ACCOUNT) {
            AccountEventManager.getInstance().submitEvent(209);
        } else if (platformType == PlatformType.FACEBOOK) {
            AccountEventManager.getInstance().submitEvent(230);
        } else if (platformType == PlatformType.GOOGLE) {
            AccountEventManager.getInstance().submitEvent(231);
        } else if (platformType == PlatformType.TWITTER) {
            AccountEventManager.getInstance().submitEvent(236);
        } else if (platformType == PlatformType.LINE) {
            AccountEventManager.getInstance().submitEvent(243);
        } else if (platformType == PlatformType.TTH) {
            AccountEventManager.getInstance().submitEvent(265);
        } else if (platformType == PlatformType.PGS) {
            AccountEventManager.getInstance().submitEvent(644);
        } else if (platformType == PlatformType.VK) {
            AccountEventManager.getInstance().submitEvent(278);
        }
    }

    /**
     * The user id is sent as amGuid. ACCOUNT and TTH have no success event here, so logins with
     * those types submit none from this method.
     */
    private void submitLoginSucEvent(PlatformType platformType, String amGuid) {
        if (platformType == PlatformType.FACEBOOK) {
            AccountEventManager.getInstance().submitEvent(232, amGuid);
        } else if (platformType == PlatformType.GOOGLE) {
            AccountEventManager.getInstance().submitEvent(233, amGuid);
        } else if (platformType == PlatformType.TWITTER) {
            AccountEventManager.getInstance().submitEvent(237, amGuid);
        } else if (platformType == PlatformType.LINE) {
            AccountEventManager.getInstance().submitEvent(244, amGuid);
        } else if (platformType == PlatformType.PGS) {
            AccountEventManager.getInstance().submitEvent(645, amGuid);
        } else if (platformType == PlatformType.VK) {
            AccountEventManager.getInstance().submitEvent(279, amGuid);
        }
    }

    /**
     * Covers the same platform types as the success events, attaching the error code and message;
     * other types submit nothing.
     */
    public void submitLoginFailEvent(PlatformType platformType, String errorCode, String errorMessage) {
        if (platformType == PlatformType.FACEBOOK) {
            AccountEventManager.getInstance().submitEvent(234, errorCode, errorMessage);
        } else if (platformType == PlatformType.GOOGLE) {
            AccountEventManager.getInstance().submitEvent(235, errorCode, errorMessage);
        } else if (platformType == PlatformType.TWITTER) {
            AccountEventManager.getInstance().submitEvent(238, errorCode, errorMessage);
        } else if (platformType == PlatformType.LINE) {
            AccountEventManager.getInstance().submitEvent(245, errorCode, errorMessage);
        } else if (platformType == PlatformType.PGS) {
            AccountEventManager.getInstance().submitEvent(646, errorCode, errorMessage);
        } else if (platformType == PlatformType.VK) {
            AccountEventManager.getInstance().submitEvent(280, errorCode, errorMessage);
        }
    }
}
