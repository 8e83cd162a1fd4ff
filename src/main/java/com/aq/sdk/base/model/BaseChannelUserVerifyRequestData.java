package com.aq.sdk.base.model;

/**
 * What a channel sends to have its user verified by the SDK server; channels extend it.
 */
public class BaseChannelUserVerifyRequestData {
}
