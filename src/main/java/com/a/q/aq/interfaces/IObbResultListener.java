package com.a.q.aq.interfaces;

/**
 * Told when the game's expansion (OBB) data is in place.
 */
public interface IObbResultListener {
    void onObbexist();
}
