package com.aq.sdk.base.update.callback;

public interface UpdateCallback {

    /**
     * Nothing holds the game back: init goes on.
     */
    void onContinue();
}
