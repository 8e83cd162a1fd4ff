/*
 * Given to AppShare with share, which reports either success or a cancel.
 */
package com.aq.sdk.callback;

public interface IShareCallBack {
    void onSuccess();

    void onCancel();
}
