/*
 * Shows a two-part tip and a cancel/confirm pair whose texts and confirm action are chosen by the
 * bindAccount flag. With the flag set, confirm dismisses the dialog and starts account binding
 * through AccountCenterManager. Without it, confirm dismisses the dialog and opens the SWITCH
 * page. Cancel only dismisses.
 */
package com.aq.sdk.account.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aq.sdk.account.base.dialog.BaseAccountDialog;
import com.aq.sdk.account.constants.CenterItem;
import com.aq.sdk.account.internal.AccountCenterManager;
import com.aq.sdk.base.utils.ResUtil;

public class FacebookFriendsTipsDialog extends BaseAccountDialog implements View.OnClickListener {

    /**
     * True selects the bind texts and the bind action; false selects the invalid-login texts and
     * switching accounts.
     */
    private final boolean bindAccount;

    private TextView mTvFbFriendsRedTips;
    private TextView mTvFbFriendsNormalTips;
    private Button mBtnFbFriendsConfirm;

    public FacebookFriendsTipsDialog(Activity context, boolean bindAccount) {
        super(context);
        this.bindAccount = bindAccount;
    }

    @Override
    protected String getLayoutName() {
        return "account_dialog_facebook_friends_tips";
    }

    @Override
    protected void initView() {
        mTvFbFriendsRedTips = (TextView) getView("tv_fb_friends_red_tips");
        mTvFbFriendsNormalTips = (TextView) getView("tv_fb_friends_normal_tips");
        Button btnFbFriendsCancel = (Button) getView("btn_fb_friends_cancel");
        mBtnFbFriendsConfirm = (Button) getView("btn_fb_friends_confirm");

        btnFbFriendsCancel.setOnClickListener(this);
        mBtnFbFriendsConfirm.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();

        // All three texts are picked by the same flag, so the red tip, the normal tip and the
        // button label always change together.
        mTvFbFriendsRedTips.setText(ResUtil.getStringValue(mContext, bindAccount ? "account_string_fb_ever_login_tips" : "account_string_fb_login_invalid_tips"));
        mTvFbFriendsNormalTips.setText(ResUtil.getStringValue(mContext, bindAccount ? "account_string_fb_bind_or_logout_tips" : "account_string_fb_login_tips"));
        mBtnFbFriendsConfirm.setText(ResUtil.getStringValue(mContext, bindAccount ? "account_string_bind_account" : "account_string_switch_account"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getViewId("btn_fb_friends_cancel")) {
            dismiss();

        } else if (id == getViewId("btn_fb_friends_confirm")) {
            dismiss();
            // The dialog is dismissed before either branch runs, so it is already closed when
            // binding starts or the SWITCH page opens.
            if (bindAccount) {
                AccountCenterManager.getInstance().bindAccount(mContext, false);
            } else {
                AccountCenterManager.getInstance().openPage(mContext, CenterItem.SWITCH);
            }

        }
    }
}
