package com.aq.sdk.account.constants;

/**
 * Kinds of registration; type is the path segment of register/{type}.
 */
public enum RegisterType {
    GUEST("guest"),
    EMAIL("email");

    public final String type;

    RegisterType(String type) {
        this.type = type;
    }
}
