package com.ck.sdk.interfaces;

/**
 * The game's own exit prompt.
 */
public interface ExitIAPListener {

    void showExit();
}
