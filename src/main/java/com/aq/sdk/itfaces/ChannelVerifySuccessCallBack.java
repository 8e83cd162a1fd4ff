package com.aq.sdk.itfaces;

/**
 * Told when the SDK server has accepted a channel's user (ChannelUserVerifyTask).
 */
public interface ChannelVerifySuccessCallBack {
    void onVerifySuccess(String userId);
}
