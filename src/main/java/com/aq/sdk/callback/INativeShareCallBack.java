/*
 * Given with shareNative to AppShare, which reports completion as an int code.
 */
package com.aq.sdk.callback;

public interface INativeShareCallBack {
    void onShareComplete(int code);
}
