package com.a.q.aq.plugins;

import com.aq.sdk.callback.IShareCallBack;

/**
 * Share-side types of the game-facing API.
 */
public class AQShare {
    /**
     * The result of GameClientApi.share: onSuccess() or onCancel().
     */
    public interface ShareCallback extends IShareCallBack {
    }
}
