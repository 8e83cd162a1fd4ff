/*
 * Receives the result of the APK install that DownLoadManager starts after a verified download.
 * Each outcome submits its own status code. When the owner shows its dialog, the callback rewrites
 * the dialog text, and on success it also lets the back key quit the game.
 */
package com.ck.sdk.utils;

import android.util.Log;

import com.ck.sdk.utils.net.SubmitExtraDataUtil;

import org.wlf.filedownloader.util.InstallUtils;

/**
 * 提示框安装回调
 */
class AlertInstallCallback implements InstallUtils.InstallCallBack {

    final DownLoadManager owner;

    AlertInstallCallback(DownLoadManager downLoadManager) {
        this.owner = downLoadManager;
    }

    @Override
    public void onFail(Exception e) {
        Log.i("test", "安装失败：" + e.getMessage());
        e.printStackTrace();
        // The failure path submits code 18 and the success path submits 16, both through the same
        // submit-or-save call.
        SubmitExtraDataUtil.submitOrSaveData(18);
        if (owner.isShowDialog) {
            if (owner.alertDialog != null) {
                // The failure text is formatted with this app's package name.
                String resources_install = owner.mContext.getResources().getString(UniR.getStringId(owner.mContext, "downLoad_text_find_in_file"));
                owner.alertDialog.setText(String.format(resources_install, owner.mContext.getPackageName()));
            }
        }
    }

    @Override
    public void onSuccess() {
        Log.i("test", "正在安装");
        SubmitExtraDataUtil.submitOrSaveData(16);
        if (owner.isShowDialog) {
            if (owner.alertDialog != null) {
                // 允许按回退键退出游戏
                owner.alertDialog.setCancelable(true);
                owner.alertDialog.setOnKeyListener(new AlertExitKeyListener(owner));
                owner.alertDialog.setText(owner.mContext.getResources().getString(UniR.getStringId(owner.mContext, "downLoad_text_restart_install")));
            }
        }
    }

}
