/*
 * Warns a guest before switching accounts and offers binding instead. The forced flag, fixed at
 * construction, picks the tip text and hides the switch button. Every button dismisses the dialog
 * first: bind opens BindAccountDialog, switch reports code 3 to the game through CKAccountCenter,
 * and the close icon does nothing more.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.callback.UserResult;
import com.ck.sdk.account.utils.ResourceUtils;

/**
 * 游客切换账号提示: a guest is asked to bind first; when binding is forced, switching is not offered.
 */
public class SwitchAccountTipsDialog extends BaseDialog implements View.OnClickListener {

    /**
     * When true, the only way on is binding or closing.
     */
    private final boolean forced;

    public SwitchAccountTipsDialog(Activity context, boolean forced) {
        super(context);
        this.forced = forced;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_switch_tips");
    }

    @Override
    protected void initView() {
        TextView tips = rootView.findViewById(ResourceUtils.getId(mContext, "tv_switch_tips"));
        // Chooses between the two tip strings by the same flag that hides the switch button on the
        // next line.
        tips.setText(ResourceUtils.getStringId(mContext, forced ? "ck_account_switch_tips_forced" : "ck_account_switch_tips"));
        rootView.findViewById(ResourceUtils.getId(mContext, "bt_switch_tips_switch")).setVisibility(forced ? View.GONE : View.VISIBLE);
        // The hidden switch button still gets the listener, but as a GONE view it takes no taps.
        for (String id : new String[]{"bt_switch_tips_bind", "bt_switch_tips_switch", "iv_switch_tips_close"}) {
            rootView.findViewById(ResourceUtils.getId(mContext, id)).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dismisses on every tap before the id is checked; the close icon matches neither branch,
        // so closing is all it does.
        dismiss();
        if (id == ResourceUtils.getId(mContext, "bt_switch_tips_bind")) {
            new BindAccountDialog(mContext).show();
        } else if (id == ResourceUtils.getId(mContext, "bt_switch_tips_switch")) {
            // 切换账号: the game hears the logout (code 3) and the next login opens the login screen
            UserResult userResult = new UserResult();
            // The result carries only this code; no other field of userResult is set.
            userResult.code = 3;
            CKAccountCenter.getInstance().senduserCallback(userResult);
        }
    }
}
