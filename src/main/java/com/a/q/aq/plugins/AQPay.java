package com.a.q.aq.plugins;

import com.aq.sdk.callback.IObtainPointCallBack;

/**
 * Pay-side types of the game-facing API.
 */
public class AQPay {
    /**
     * Told when the store grants points (Google Play Points): obtainPoint().
     */
    public interface ObtainPointListener extends IObtainPointCallBack {
    }
}
