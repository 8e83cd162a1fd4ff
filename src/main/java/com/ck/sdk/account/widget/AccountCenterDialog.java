/*
 * Shows the logged-in account's uid with buttons to bind another account, switch account or close.
 * Every click first dismisses the dialog. Bind then opens BindAccountDialog, and switch calls the
 * SDK's logout.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ck.sdk.CKAccountSDK;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPAccountUtil;

/**
 * 账号中心: the logged-in account, bind account and switch account.
 */
public class AccountCenterDialog extends BaseDialog implements View.OnClickListener {

    public AccountCenterDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_center");
    }

    @Override
    protected void initView() {
        TextView uid = rootView.findViewById(ResourceUtils.getId(mContext, "tv_center_uid"));
        // The uid comes from the saved loginUid and fills the format argument of the
        // ck_account_center_uid string.
        uid.setText(mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_center_uid"), SPAccountUtil.getLoginUid(mContext)));
        for (String id : new String[]{"bt_center_bind", "bt_center_switch", "iv_center_close"}) {
            rootView.findViewById(ResourceUtils.getId(mContext, id)).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dismissing before the branch means the close button needs no case of its own.
        dismiss();
        if (id == ResourceUtils.getId(mContext, "bt_center_bind")) {
            new BindAccountDialog(mContext).show();
        } else if (id == ResourceUtils.getId(mContext, "bt_center_switch")) {
            CKAccountSDK.getInstance().logout();
        }
    }
}
