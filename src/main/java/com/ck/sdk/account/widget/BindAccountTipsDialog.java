/*
 * Asks the user whether to bind their account before the login result is handed on. Declining,
 * closing or pressing back forwards any held LoginResult to CKSDK and dismisses. Confirming
 * dismisses without forwarding, records an event and opens a BindAccountDialog with the same
 * LoginResult, which then delivers the result when it closes.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ck.sdk.CKSDK;
import com.ck.sdk.LoginResult;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

/**
 * 绑定提示弹窗
 */
public class BindAccountTipsDialog extends BaseDialog {

    private Button bt_bindtips_no;
    private Button bt_bindtips_ok;
    private ImageView iv_bindtips_close;
    /**
     * Null with the one-argument constructor, in which case no result is forwarded on close.
     */
    private LoginResult loginResult;

    public BindAccountTipsDialog(Activity context) {
        super(context);
    }

    public BindAccountTipsDialog(Activity context ,LoginResult loginResult) {
        super(context);
        this.loginResult = loginResult;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext,"dialog_ck_account_bind_account_tips");
    }

    @Override
    protected void initView() {
        bt_bindtips_no = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "bt_bindtips_no"));
        bt_bindtips_ok = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "bt_bindtips_ok"));
        iv_bindtips_close = (ImageView) rootView.findViewById(ResourceUtils.getId(mContext, "iv_bindtips_close"));

        bt_bindtips_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDismiss();
            }
        });
        iv_bindtips_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDismiss();
            }
        });
        bt_bindtips_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plain dismiss rather than dialogDismiss, so the login result is not delivered
                // here; the bind dialog created below carries it and delivers it later.
                BindAccountTipsDialog.this.dismiss();
                SubmitExtraDataUtil.submitOrSaveData(530);
                BindAccountDialog bindAccountDialog = new BindAccountDialog(mContext ,loginResult);
                bindAccountDialog.show();

            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dialogDismiss();
    }

    /**
     * Used by the decline, close and back paths so the login result is delivered exactly once
     * before dismissing.
     */
    private void dialogDismiss(){
        if(loginResult != null){
            CKSDK.getInstance().onLoginResult(loginResult);
        }
        dismiss();
    }
}
