package com.aq.sdk.channel;

public final class R {
    private R() {
    }
}
