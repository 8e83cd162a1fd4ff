/*
 * Shows a short banner at the top of the screen with the icon and message named by a LoginStatus.
 * One second later it acts on that status and closes. On SUCCESS it saves the user info and login
 * time and passes control to LoginFlowManager.dealLoginSuccess, or reports a login failure if no
 * user info was given. On TOKEN_INVALID it reopens the login dialog. init replaces the base setup
 * to make a full-width, top-aligned window that the user cannot cancel.
 */
package com.aq.sdk.account.dialog;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.aq.sdk.account.base.dialog.BaseAccountDialog;
import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.constants.LoginStatus;
import com.aq.sdk.account.internal.AccountManager;
import com.aq.sdk.account.internal.LoginFlowManager;
import com.aq.sdk.account.utils.AccountDao;
import com.aq.sdk.base.utils.CommonUtils;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.ResUtil;

public class LoginStatusDialog extends BaseAccountDialog {

    private final LoginStatus mLoginStatus;
    private UserInfo mUserInfo;
    /**
     * Bound to the main looper, so the delayed runnable touches the UI on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Delay in milliseconds before the status is acted on and the banner closes.
     */
    private final int SHOW_TIME = 1000; // 延时1s查看登录成功
    private boolean mSwitchAccount;
    private static final String TAG = "LoginStatus";

    public LoginStatusDialog(Activity activity, LoginStatus loginStatus, UserInfo userInfo, boolean switchAccount) {
        super(activity);
        this.mLoginStatus = loginStatus;
        this.mUserInfo = userInfo;
        this.mSwitchAccount = switchAccount;
    }

    /**
     * This constructor uses a dedicated style and leaves mUserInfo null; with SUCCESS the delayed
     * step then reports loginFail "A0001".
     */
    public LoginStatusDialog(Activity mContext, LoginStatus status, boolean switchAccount) {
        super(mContext, ResUtil.getStyleId(mContext, "account_dialog_login_status_style"));
        this.mLoginStatus = status;
        this.mSwitchAccount = switchAccount;
    }

    @Override
    protected String getLayoutName() {
        return "account_dialog_login_status";
    }

    @Override
    public void show() {
        super.show();
        mIvLoginStatus.setImageResource(ResUtil.getDrawableId(mContext, mLoginStatus.iconName));
        mTvLoginStatus.setText(ResUtil.getStringValue(mContext, mLoginStatus.messageName));
        // Each show schedules its own delayed handling.
        dismissDialog();
    }

    private void dismissDialog() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The result is handled before dismiss because dismiss sets mUserInfo to null; in
                // the reverse order SUCCESS would always take the "userInfo is null" branch.
                dealLoginResult();
                dismiss();
            }
        }, SHOW_TIME);
    }

    private void dealLoginResult() {
        if (mLoginStatus == LoginStatus.SUCCESS) {
            LogUtil.iT(TAG, "mUserInfo:" + mUserInfo + "，mSwitchAccount：" + mSwitchAccount);
            if (mUserInfo != null) {
                AccountDao.getInstance().setLoginInfo(mContext, mUserInfo);
                AccountDao.getInstance().refreshLoginTime(mContext, mUserInfo);
                LoginFlowManager.getInstance().dealLoginSuccess(mContext, mUserInfo, mSwitchAccount);
            } else {
                AccountManager.getInstance().loginFail("A0001","userInfo is null");
            }
        }
        // Statuses other than SUCCESS and TOKEN_INVALID only close the banner.
        if (mLoginStatus == LoginStatus.TOKEN_INVALID) {
            LoginFlowManager.getInstance().loginDialog(mContext);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mUserInfo = null;
    }

    private ImageView mIvLoginStatus;
    private TextView mTvLoginStatus;

    @Override
    protected void init() {
        Window win = this.getWindow();
        win.setGravity(Gravity.TOP);
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Cutout modes exist only from API 28: in landscape the window may extend into a
        // short-edge cutout, and in portrait it never does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (CommonUtils.isLandscape(mContext)) {
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            } else {
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
        }
        getWindow().setAttributes(params);
        // Neither back press nor an outside touch closes the banner; it closes only from the
        // delayed runnable.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        rootView = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, getLayoutName()), null);
        setContentView(rootView);
        initView();
    }

    @Override
    protected void initView() {
        mIvLoginStatus = (ImageView) getView("iv_login_status");
        mTvLoginStatus = (TextView) getView("tv_login_status");
    }
}
