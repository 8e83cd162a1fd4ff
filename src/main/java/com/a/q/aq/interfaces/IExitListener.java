package com.a.q.aq.interfaces;

import com.aq.sdk.callback.IExitAppCallBack;

/**
 * GameClientApi.exitGame: showExit (the game shows its own exit prompt), onFinish (exit
 * confirmed), onCancle (stay).
 */
public interface IExitListener extends IExitAppCallBack {
    void onFinish();

    void onCancle();
}
