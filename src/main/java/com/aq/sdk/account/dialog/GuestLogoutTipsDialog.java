/*
 * Asks a guest user to confirm logging out, and offers binding the account instead or simply
 * closing. show submits an event when the dialog appears. Each button then dismisses the dialog,
 * submits its own event number and acts: confirm calls AccountManager.onLogout, bind opens account
 * binding, and close may return to the switch-account screen.
 */
package com.aq.sdk.account.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.aq.sdk.account.base.dialog.BaseAccountDialog;
import com.aq.sdk.account.internal.AccountCenterManager;
import com.aq.sdk.account.internal.AccountEventManager;
import com.aq.sdk.account.internal.AccountManager;

public class GuestLogoutTipsDialog extends BaseAccountDialog implements View.OnClickListener {

    /**
     * When true, closing with the icon reopens SwitchAccountDialog so the user goes back to the
     * switch-account screen; when false, closing only dismisses.
     */
    private final boolean mFromSwitch;

    public GuestLogoutTipsDialog(Activity activity, boolean fromSwitch) {
        super(activity);
        this.mFromSwitch = fromSwitch;
    }

    @Override
    protected String getLayoutName() {
        return "account_dialog_guest_logout_tips";
    }

    @Override
    protected void initView() {
        Button btnConfirm = (Button) getView("btn_logout_tip_confirm");
        Button btnBind = (Button) getView("btn_logout_tips_bind");
        ImageView ivClose = (ImageView) getView("iv_logout_tips_close");
        btnConfirm.setOnClickListener(this);
        btnBind.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        AccountEventManager.getInstance().submitEvent(606);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Click ids are matched against ids looked up by the same layout names that initView bound
        // listeners to.
        if (id == getViewId("btn_logout_tip_confirm")) {
            dismiss();
            AccountEventManager.getInstance().submitEvent(608);
            AccountManager.getInstance().onLogout();
        } else if (id == getViewId("btn_logout_tips_bind")) {
            dismiss();
            AccountEventManager.getInstance().submitEvent(643);
            AccountCenterManager.getInstance().bindAccount(mContext, true);
        } else if (id == getViewId("iv_logout_tips_close")) {
            dismiss();
            AccountEventManager.getInstance().submitEvent(607);
            if (mFromSwitch) {
                // 从切换账号进入时，关闭后回到切换账号页面
                new SwitchAccountDialog(mContext).show();
            }
        }
    }
}
