package com.aq.sdk.account.constants;

/**
 * Sub pages of the account centre.
 */
public enum CenterItemType {
    SECURITY, MORE
}
