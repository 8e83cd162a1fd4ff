/*
 * Handles keys on the download dialog: the back key releases the SDK, finishes the owner's
 * activity and ends the process, while any other key is passed on.
 */
package com.ck.sdk.utils;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.ck.sdk.CKSDK;

/**
 * 提示框取消事件,退出游戏
 */
class AlertExitKeyListener implements DialogInterface.OnKeyListener {

    final DownLoadManager owner;

    AlertExitKeyListener(DownLoadManager downLoadManager) {
        this.owner = downLoadManager;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CKSDK.getInstance().release();
            owner.mContext.finish();
            System.exit(0);
            // Returning true consumes the back key; returning false lets other keys reach the
            // dialog's default handling.
            return true;
        }
        return false;
    }

}
