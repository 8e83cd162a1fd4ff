/*
 * Permission request dialog with a title, a content text and ok and cancel buttons. Back and
 * outside touches cannot dismiss it, so the user must press one of the buttons. Each button
 * cancels the dialog first, then calls the matching onAgree or onCancel on the registered
 * listener, if one is set.
 */
package com.ck.sdk.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;

/**
 * 权限申请弹窗
 */

public class PermissionDialog extends AlertDialog {
    private Context context;
    private TextView tvPermissionContent;
    private TextView tvPermissionTitle;
    /**
     * Optional. When it is null, both buttons only close the dialog.
     */
    private OnAgreeClickListener onAgreeClickListener;

    public PermissionDialog(Context context) {
        super(context, UniR.getStyleId("Theme_Dialog_Custom"));
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = UniR.getLayoutId("ck_permission_dialog");
        if (layoutId == 0){
            Log.e("test", "ck_permission_dialog为空，请检查资源");
            return;
        }
        setContentView(layoutId);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        LogUtil.iT("PermissionDialog","onCreate:");
        initView();
    }
    /**
     * Both buttons must exist in the layout. Unlike the title and content views, they are used
     * without a null check.
     */
    private void initView() {

        Button btnCkOk = (Button)findViewById(UniR.getViewID("btnCkOk"));
        Button btnCkCancel = (Button)findViewById(UniR.getViewID("btnCkCancel"));
        tvPermissionTitle = (TextView)findViewById(UniR.getViewID("tv_permission_title"));
        tvPermissionContent = (TextView)findViewById(UniR.getViewID("tv_permission_content"));
        LogUtil.iT("PermissionDialog","btnCkOk:"+btnCkOk);
        btnCkOk.setClickable(true);
        btnCkOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() runs first, so the dialog is already closed when onAgree runs.
                PermissionDialog.this.cancel();
                LogUtil.iT("PermissionDialog","agree onClick:"+v);
                if(onAgreeClickListener != null){
                    onAgreeClickListener.onAgree(PermissionDialog.this);
                }
            }
        });

        btnCkCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel follows the same order, closing the dialog before onCancel is called.
                PermissionDialog.this.cancel();
                LogUtil.iT("PermissionDialog","cancel onClick:"+v);
                if(onAgreeClickListener != null){
                    onAgreeClickListener.onCancel(PermissionDialog.this);
                }
            }
        });
    }


    /**
     * Calls made before onCreate are ignored, because the text views are only assigned on the
     * first show(). Set the title and content after showing the dialog.
     */
    public void setPermissionTitle(String title){
        if(tvPermissionTitle != null){
            tvPermissionTitle.setText(title);
        }
    }
    public void setPermissionContent(String msg){
        if(tvPermissionContent != null){
            tvPermissionContent.setText(msg);
        }

    }

    public void setOnAgreeClickListener(OnAgreeClickListener onAgreeClickListener) {
        this.onAgreeClickListener = onAgreeClickListener;
    }

    public interface OnAgreeClickListener{
        void onAgree(Dialog dialog);
        void onCancel(Dialog dialog);
    }
}
