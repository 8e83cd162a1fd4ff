package com.aq.sdk.itfaces;

/**
 * Told when the SDK server refuses a channel's order (BaseChannelOrderTask).
 */
public interface IOrderFailCallBack {
    void onOrderFail(String code, String msg);
}
