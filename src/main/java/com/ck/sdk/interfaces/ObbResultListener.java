package com.ck.sdk.interfaces;

/**
 * Told when the expansion file is on the device.
 */
public interface ObbResultListener {

    void onObbexist();
}
