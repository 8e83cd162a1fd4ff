/*
 * Shows a confirmation dialog in the CKAccountLoginDialogStyle theme with the dialog_rewardtips
 * layout; its only wired action is bt_reward_confirm, which dismisses it.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ck.sdk.account.utils.ResourceUtils;

/**
 * Description :绑定成功后领取奖励的提示弹窗
 */
public class BindSuccessToRewardDialog extends Dialog {
    private Activity mContext;
    private Button bt_reward_confirm;

    public BindSuccessToRewardDialog(Activity context) {
        super(context, ResourceUtils.getStyleId(context, "CKAccountLoginDialogStyle"));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by name through ResourceUtils, so these names must
        // exist in the host's resources.
        setContentView(ResourceUtils.getLayoutId(mContext, "dialog_rewardtips"));
        bt_reward_confirm = findViewById(ResourceUtils.getId(mContext, "bt_reward_confirm"));
        bt_reward_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
