package com.aq.sdk.old;

public final class R {
    /**
     * Utility classes should not have a public or default constructor.
     */
    private R() {
    }
}
