package com.aq.sdk.data;

public final class R {

    private R() {
    }
}
