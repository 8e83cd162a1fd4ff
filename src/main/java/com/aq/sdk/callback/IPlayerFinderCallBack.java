/*
 * Set on FbUtil through setPlayerFinderCallback; told how showPlayerFinder's dialog ended.
 */
package com.aq.sdk.callback;

public interface IPlayerFinderCallBack {
    void notFbUser();

    void dialogClose();

    void dialogOpenFailed();
}
