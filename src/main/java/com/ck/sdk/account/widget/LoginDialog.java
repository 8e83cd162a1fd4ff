/*
 * Builds the login chooser dialog and routes a tap on one of its rows to a login path. initView
 * shows or hides each row from the InitParam flags and makes this dialog the click listener of
 * every row. onClick first registers switchAccountCallBack on the shared SwitchThirdAccountUtil,
 * then starts a guest login request, opens a sub-dialog, or starts a third-party switch, so a
 * later switch success dismisses this dialog. The static INSTANCE points at the most recently
 * constructed dialog, and dismiss clears it only while it still points at this one.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.bean.InitParam;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.thirdlogin.SwitchThirdAccountUtil;
import com.ck.sdk.account.thirdlogin.interfaces.SwitchAccountCallBack;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import okhttp3.Call;

/**
 * 登录页面: the platform chooser (guest, own account, Facebook, Google, Twitter, VK, 100D), shown as InitParam
 * switches them on.
 */
public class LoginDialog extends BaseDialog implements View.OnClickListener {

    protected static final String TAG = LoginDialog.class.getSimpleName();
    /**
     * Set by every constructor, so the newest dialog wins; cleared only by dismiss, not by hide.
     */
    public static LoginDialog INSTANCE;
    private InitParam initParam;

    public LoginDialog(Activity context) {
        super(context);
        INSTANCE = this;
        // Read once here; initView dereferences it without a check, so CKAccountCenter must
        // already hold an InitParam when this dialog is built.
        initParam = CKAccountCenter.getInstance().getInitParam();
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_login");
    }

    @Override
    protected void initView() {
        // Guest and own-account rows are shown unconditionally; each other row is shown only when
        // its flag is exactly 1, so 0 or any other value hides it.
        row("ll_login_guest", true);
        row("ll_login_ckaccount", true);
        row("ll_login_fblogin", initParam.getOpenFBLogin() == 1);
        row("ll_login_gglogin", initParam.getOpenGoogleLogin() == 1);
        // onClick has no branch for this id, so a tap here only registers switchAccountCallBack;
        // the Twitter sign-in itself is left to the button set up at the end of this method.
        row("bt_login_twlogin", initParam.getOpenTwitterLogin() == 1);
        row("ll_login_vklogin", initParam.openVkAccount == 1);
        row("ll_login_100d_account", initParam.open100DAccount == 1);
        TwitterLoginButton twitter = rootView.findViewById(ResourceUtils.getId(mContext, "bt_login_twlogin"));
        twitter.setOnClickListener(this);
        SwitchThirdAccountUtil.getInstance(mContext).initSwitchTwitterLoginButton(twitter);
    }

    /**
     * The view is used without a null check, so every id passed in must exist in the layout.
     * Hidden rows still get the listener, but a GONE view takes no taps.
     */
    private void row(String id, boolean visible) {
        View view = rootView.findViewById(ResourceUtils.getId(mContext, id));
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        view.setOnClickListener(this);
    }

    /**
     * Shared through the SwitchThirdAccountUtil singleton; a failure is only logged, so the
     * chooser stays open for another try.
     */
    private final SwitchAccountCallBack switchAccountCallBack = new SwitchAccountCallBack() {
        @Override
        public void switchSuccess() {
            dismiss();
        }

        @Override
        public void switchFail() {
            LogUtil.iT(TAG, "switchFail");
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Done before every branch, so whichever dialog was tapped last is the one the utility
        // reports to.
        SwitchThirdAccountUtil.getInstance(mContext).setSwitchAccountCallBack(switchAccountCallBack);
        if (id == ResourceUtils.getId(mContext, "ll_login_guest")) {
            guestLogin();
        } else if (id == ResourceUtils.getId(mContext, "ll_login_ckaccount")) {
            new CKAccountLoginDialog(mContext).show();
            // hide instead of dismiss leaves INSTANCE pointing at this dialog while the sub-dialog
            // is open.
            hide();
        } else if (id == ResourceUtils.getId(mContext, "ll_login_fblogin")) {
            SwitchThirdAccountUtil.getInstance(mContext).switchAccount(ThirdPlatFromType.FB.index);
        } else if (id == ResourceUtils.getId(mContext, "ll_login_gglogin")) {
            SwitchThirdAccountUtil.getInstance(mContext).switchAccount(ThirdPlatFromType.Google.index);
        } else if (id == ResourceUtils.getId(mContext, "ll_login_vklogin")) {
            SwitchThirdAccountUtil.getInstance(mContext).switchAccount(ThirdPlatFromType.vk.index);
        } else if (id == ResourceUtils.getId(mContext, "ll_login_100d_account")) {
            new TravelletLogin100DDialog(mContext).show();
            hide();
        }
    }

    /** 游客登录: this device's account. */
    private void guestLogin() {
        // When netWrokErrToast returns true no request is sent.
        if (netWrokErrToast()) {
            return;
        }
        ApiClient.autoRegisterLogin(new GsonCallback() {
            @Override
            public void onResponse(ResponseResult response, int id) {
                // On the success code the stored logout flag is reset before the result goes on
                // through sendDataTocp. Any other code shows the message from getErrorMsg and
                // leaves the chooser open.
                if (response.result.a == ApiClient.SUCCUSS_CODE) {
                    SPUtil.setBoolean(mContext, "isLogoutSucc", false);
                    dismiss();
                    CKAccountCenter.getInstance().sendDataTocp(response);
                } else {
                    Toast.makeText(mContext, ApiClient.getErrorMsg(mContext, response.result.a), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showNetWrokErrToast();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Keeps a newer dialog's reference intact when an older one is dismissed later.
        if (INSTANCE == this) {
            INSTANCE = null;
        }
    }
}
