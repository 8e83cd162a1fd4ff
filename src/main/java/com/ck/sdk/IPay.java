package com.ck.sdk;

/**
 * The pay plugin (type 2).
 */
public interface IPay {

    void pay(PayParams data);
}
