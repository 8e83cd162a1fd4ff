/*
 * The result page of the network check. When the copy button is pressed, it reads the user info
 * from LqConfigManager and the detection result stored by LqNetDetectManager at that moment. Its
 * views are looked up by resource name through the inherited getView.
 */
package com.lq.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.aliyun.sls.android.core.configuration.UserInfo;
import com.lq.LqNetDetectManager;
import com.lq.NetCheckUtil;
import com.lq.config.LqConfigManager;
import com.lq.util.ToastUtil;
import com.un.sdk.util.UNUtil;

import org.json.JSONObject;

/**
 * Ends the check: "copy" puts the user's account info and the last detection result on the
 * clipboard for customer service; "custom check tool" goes back to CheckMainPage.
 */
public class CheckResultPage extends AbstractCommonDialog {
    private static final String TAG = CheckResultPage.class.getSimpleName();

    public CheckResultPage(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return UNUtil.getLayoutId(mContext, "dialog_net_check_result");
    }

    @Override
    protected void initView() {
        TextView tvCopy = (TextView) getView("tv_net_check_copy");
        TextView tvCustomTool = (TextView) getView("tv_net_check_custom_check_tool");
        tvCopy.setOnClickListener(v -> copy());
        // The page is dismissed before CheckMainPage is shown, so only one check dialog is on
        // screen.
        tvCustomTool.setOnClickListener(v -> {
            dismiss();
            new CheckMainPage(mContext).show();
        });
    }

    private void copy() {
        UserInfo info = LqConfigManager.getInfo();
        JSONObject result = LqNetDetectManager.getInstance().getLastResult();
        // If no detection has finished yet, the result is null and the text ends with
        // "result:null".
        String text = "uid:" + info.uid + "\nchannel:" + info.channel + "\nresult:" + result;
        NetCheckUtil.iT(TAG, "copy " + text);
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("net_check", text));
        // The confirmation toast text is looked up by resource name.
        ToastUtil.getInstance(mContext).showPosition(UNUtil.getStringValue(mContext, "net_check_copy_suc"));
    }
}
