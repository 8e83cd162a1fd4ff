package com.aq.sdk.callback;

/**
 * AbMixSdk.exit: the SDK has no exit page of its own, so the game shows its exit prompt.
 */
public interface IExitAppCallBack {
    void showExit();
}
