/*
 * Confirmation dialog with fixed content text and two buttons. It has its own fixed size, ignoring
 * orientation. Each button dismisses the dialog and then notifies the optional
 * DialogClickCallback: confirm maps to left and cancel to right. The text is set on each show,
 * since the views exist only after the first show has run onCreate.
 */
package com.aq.sdk.account.dialog;

import android.app.Activity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.aq.sdk.account.base.dialog.BaseAccountDialog;
import com.aq.sdk.account.callback.DialogClickCallback;
import com.aq.sdk.base.utils.DensityUtil;
import com.aq.sdk.base.utils.ResUtil;

public class AccountTipsDialog extends BaseAccountDialog implements View.OnClickListener {

    private final String content;

    private DialogClickCallback mClickCallback;
    private TextView mTvTipsContent;
    private Button mBtnTipsConfirm;
    private Button mBtnTipsCancel;

    public AccountTipsDialog(Activity ctx, String content) {
        super(ctx);
        this.content = content;
    }

    @Override
    protected String getLayoutName() {
        return "account_dialog_tips";
    }

    @Override
    protected void setSize() {
        // Fixed 250 by 200dp in both orientations, with no side padding.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = DensityUtil.dip2px(mContext, 250);
        p.height = DensityUtil.dip2px(mContext, 200);
        getWindow().getDecorView().setPadding(0,0,0,0);
        getWindow().setAttributes(p);
    }

    @Override
    protected void initView() {
        mTvTipsContent = (TextView) getView("tv_tips_content");
        mBtnTipsConfirm = (Button) getView("btn_tips_confirm");
        mBtnTipsCancel = (Button) getView("btn_tips_cancel");

        // Lets long content scroll inside the text view.
        mTvTipsContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        mBtnTipsConfirm.setOnClickListener(this);
        mBtnTipsCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == getViewId("btn_tips_confirm")) {
            dismiss();
            onConfirm();
        } else if(id == getViewId("btn_tips_cancel")) {
            dismiss();
            onCancel();
        }
    }

    @Override
    public void show() {
        super.show();
        // Placed after super.show because mTvTipsContent is null before the first onCreate.
        mTvTipsContent.setText(content);
    }

    public void setContentColor(String colorName){
        // Takes effect only after the dialog has been shown. Earlier calls do nothing, and the
        // next show does not reapply the color.
        if(mTvTipsContent != null){
            mTvTipsContent.setTextColor(mContext.getResources().getColor(ResUtil.getColorId(mContext,colorName)));
        }
    }

    public void setClickCallback(DialogClickCallback callback) {
        mClickCallback = callback;
    }

    /**
     * Confirm is reported as left and cancel as right. Nothing is called when no callback is set.
     */
    private void onConfirm() {
        if(mClickCallback != null) {
            mClickCallback.left();
        }
    }

    private void onCancel() {
        if(mClickCallback != null) {
            mClickCallback.right();
        }
    }
}
