/*
 * Shows a prompt that offers three ways out: switch account, bind account, or close and go to the
 * account center. Each button submits its own event code and then dismisses this prompt, and one
 * more event is submitted every time the prompt is shown.
 */
package com.aq.sdk.account.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.aq.sdk.account.base.dialog.BaseAccountDialog;
import com.aq.sdk.account.internal.AccountCenterManager;
import com.aq.sdk.account.internal.AccountEventManager;

public class SwitchAccountTipsDialog extends BaseAccountDialog implements View.OnClickListener {

    public SwitchAccountTipsDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected String getLayoutName() {
        return "account_dialog_switch_tips";
    }

    @Override
    protected void initView() {
        Button btnSwitchTipConfirm = getView("btn_switch_tip_confirm");
        Button btnSwitchTipBind = getView("btn_switch_tips_bind");
        ImageView ivSwitchTipClose = getView("iv_switch_tips_close");
        btnSwitchTipConfirm.setOnClickListener(this);
        btnSwitchTipBind.setOnClickListener(this);
        ivSwitchTipClose.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // The event is sent on every show, not once at construction.
        AccountEventManager.getInstance().submitEvent(602);
    }

    @Override
    public void onClick(View v) {

        int view_id = v.getId();
        if (view_id == getViewId("btn_switch_tip_confirm")) {// 切换账号
            // 点击确认按钮切换登录账号
            new SwitchAccountDialog(mContext).show();
            AccountEventManager.getInstance().submitEvent(604);
            dismiss();
        } else if (view_id == getViewId("btn_switch_tips_bind")) {// 绑定账号
            AccountEventManager.getInstance().submitEvent(642);
            // The true flag is passed to the account center's bind flow.
            AccountCenterManager.getInstance().bindAccount(mContext, true);
            dismiss();
        } else if (view_id == getViewId("iv_switch_tips_close")) {// 关闭
            // 点击关闭按钮后拉起账号中心页面
            AccountCenterManager.getInstance().openAccountCenter(mContext);
            AccountEventManager.getInstance().submitEvent(603);
            dismiss();
        }

    }
}
