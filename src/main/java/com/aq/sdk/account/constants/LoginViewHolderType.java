package com.aq.sdk.account.constants;

/**
 * Row layout of a login platform: item_login, or item_pgs with the Play Games name.
 */
public enum LoginViewHolderType {
    DEFAULT,
    PGS
}
