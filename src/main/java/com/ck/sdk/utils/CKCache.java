/*
 * Holds one shared list of dialogs so they can be closed together: addDialog collects them, and
 * removeInternatDialog cancels those still showing and then drops the list.
 */
package com.ck.sdk.utils;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

public class CKCache {

    private List<Dialog> internatDialogs;

    private CKCache() {
    }

    private static CKCache instance = null;

    /**
     * Double-checked lock: the outer test skips locking once the instance exists, and the inner
     * test stops two threads that both saw null from each creating an instance.
     */
    public static CKCache getInstance() {
        if (instance == null) {
            synchronized (CKCache.class) {
                if (instance == null) {
                    instance = new CKCache();
                }
            }
        }
        return instance;
    }

    public void removeInternatDialog() {
        if (internatDialogs == null) {
            return;
        }
        LogUtil.iT("CKCache,dialog长度",internatDialogs.size());
        for (Dialog dialog : internatDialogs) {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
        }
        internatDialogs = null;
    }

    /**
     * 缓存对话框，供removeInternatDialog统一关闭
     * @param dialog
     */
    public void addDialog(Dialog dialog) {
        if (internatDialogs == null) {
            internatDialogs = new ArrayList<Dialog>();
        }
        internatDialogs.add(dialog);
    }
}
