/*
 * Shows a modal terms dialog sized to 80% of the display and fills its one or two clause texts
 * from raw resources read through SDCardFileUtil. The second clause row is hidden when its text is
 * empty. Pressing the agree button ticks both check boxes, notifies the registered
 * OnAgreeClickListener with this dialog and then cancels it. Every show also passes the code 1120
 * to SubmitExtraDataUtil.submitOrSaveData.
 */
package com.ck.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SDCardFileUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

public class CkAgreeClauseDialog extends Dialog {

    private Context context;
    private CheckBox cbCKAgreeOne;
    private CheckBox cbCKAgreeTwo;
    private TextView tvCkAgreeOne;
    private TextView tvCkAgreeTwo;
    private Button btnCkAgree;
    /**
     * Optional. When it is null, agreeing only ticks the boxes and cancels the dialog.
     */
    private OnAgreeClickListener onAgreeClickListener;

    public CkAgreeClauseDialog(Context context) {
        super(context, UniR.getStyleId("Theme_Dialog_Custom"));
        this.context = context;
    }


    @Override
    public void show() {
        super.show();
        // This runs after super.show(), so the code is passed on every call, including repeated
        // shows of the same instance.
        SubmitExtraDataUtil.submitOrSaveData(1120);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = UniR.getLayoutId("ck_agree_clause_dialog");
        // A zero id means the layout resource was not found. Returning here leaves every view
        // field unassigned, so the agree button is never wired and setAgreeOne and setAgreeTwo
        // must not be called on such a dialog.
        if (layoutId == 0){
            Log.e("test","ck_agree_clause_dialog资源为空,请检查资源");
            return;
        }
        setContentView(layoutId);
        // Outside touches do not close the dialog, but back still cancels it because setCancelable
        // keeps the Dialog default.
        setCanceledOnTouchOutside(false);
        initView();
    }
    private void initView() {

        Window dialogWindow = getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Both sides are 80% of the default display, truncated to int. A 1080x1920 display gives a
        // dialog 864 wide and 1536 tall.
        p.height = (int) (d.getHeight() * 0.8);
        p.width = (int) (d.getWidth() * 0.8);
        dialogWindow.setAttributes(p);

        LinearLayout ll_ck_caluse2 = (LinearLayout)findViewById(UniR.getViewID("ll_ck_caluse2"));
        tvCkAgreeOne = (TextView)findViewById(UniR.getViewID("tvCkAgreeOne"));
        tvCkAgreeTwo = (TextView)findViewById(UniR.getViewID("tvCkAgreeTwo"));


        String ck_terms1_content = SDCardFileUtil.getFromRaw(context,"terms1_content");
        String ck_terms2_content = SDCardFileUtil.getFromRaw(context,"terms2_content");
        tvCkAgreeOne.setText(ck_terms1_content);
        // An empty or missing second clause hides the whole second row, so only the first clause
        // and its box show.
        if(TextUtils.isEmpty(ck_terms2_content)){
            ll_ck_caluse2.setVisibility(View.GONE);
        }else{
            tvCkAgreeTwo.setText(ck_terms2_content);
            ll_ck_caluse2.setVisibility(View.VISIBLE);
        }
        cbCKAgreeOne = (CheckBox)findViewById(UniR.getViewID("cbCKAgreeOne"));
        cbCKAgreeTwo = (CheckBox)findViewById(UniR.getViewID("cbCKAgreeTwo"));
        btnCkAgree = (Button)findViewById(UniR.getViewID("btnCkAgree"));
        btnCkAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.iT("CkAgreeClauseDialog","onClick");
                cliackAgree();
            }
        });
    }

    private void cliackAgree() {
        // Both boxes are set to checked rather than read, so agreeing never depends on the user
        // having ticked them.
        cbCKAgreeOne.setChecked(true);
        cbCKAgreeTwo.setChecked(true);
        // The listener runs before cancel(), so the dialog is still showing when onAgree receives
        // it.
        if(onAgreeClickListener != null){
            onAgreeClickListener.onAgree(this);
        }
        cancel();
    }

    /**
     * These setters replace the raw-resource text. They only work after onCreate has assigned the
     * views, which happens on the first show().
     */
    public void setAgreeOne(String msg){
        tvCkAgreeOne.setText(msg);
    }

    public void setAgreeTwo(String msg){
        tvCkAgreeTwo.setText(msg);
    }

    public void setOnAgreeClickListener(OnAgreeClickListener onAgreeClickListener) {
        this.onAgreeClickListener = onAgreeClickListener;
    }

    public interface OnAgreeClickListener{
        void onAgree(Dialog dialog);
    }

}
