package com.ck.sdk;

import android.app.Application;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Application of the ck SDK; holds the session that every event record carries.
 */
public class CKApplication extends Application {

    /** One id per process run. */
    public static String sessionId = UUID.randomUUID().toString();
    /** Order of the events within the session. */
    public static AtomicInteger sid_index = new AtomicInteger(1);
}
