/*
 * A confirm/cancel prompt: each button first closes the dialog and then, if a DialogClickCallback
 * has been set, calls left() for cancel or right() for confirm.
 */
package com.aq.sdk.account.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.aq.sdk.account.base.dialog.BaseAccountDialog;
import com.aq.sdk.account.callback.DialogClickCallback;
import com.aq.sdk.base.utils.LogUtil;

public class BindAccountTipsDialog extends BaseAccountDialog implements View.OnClickListener {

    private static final String TAG = "BindAccountTipsDialog";
    private DialogClickCallback mDialogClickCallback;

    public BindAccountTipsDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected String getLayoutName() {
        return "account_dialog_bind_account_tips";
    }

    @Override
    protected void initView() {
        Button mBtnBindAccountTipsConfirm = (Button) getView("btn_bind_account_tips_confirm");
        Button mBtnBindAccountTipsCancel = (Button) getView("btn_bind_account_tips_cancel");
        mBtnBindAccountTipsCancel.setOnClickListener(this);
        mBtnBindAccountTipsConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getViewId("btn_bind_account_tips_cancel")) {
            LogUtil.iT(TAG, "取消:");
            dismiss();
            // The callback runs only after dismiss; when no callback was set, the button does
            // nothing beyond closing the dialog.
            if (mDialogClickCallback != null) mDialogClickCallback.left();
        } else if (id == getViewId("btn_bind_account_tips_confirm")) {
            LogUtil.iT(TAG, "绑定账号:");
            dismiss();
            if (mDialogClickCallback != null) mDialogClickCallback.right();
        }
    }

    /**
     * Can be set or replaced at any time before a click; passing null means the buttons only close
     * the dialog.
     */
    public void setDialogClickCallback(DialogClickCallback dialogClickCallback) {
        mDialogClickCallback = dialogClickCallback;
    }
}
