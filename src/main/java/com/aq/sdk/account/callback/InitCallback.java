package com.aq.sdk.account.callback;

/**
 * Passed to LoginFlowManager.init.
 */
public interface InitCallback {
}
