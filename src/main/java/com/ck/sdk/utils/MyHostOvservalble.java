/*
 * A generic Observable whose four report methods each log and then broadcast a two-element array,
 * the event name and the host, to every registered observer.
 */
package com.ck.sdk.utils;

import java.util.Observable;

/**
 * Tells its observers how a host check ended: the argument is {event, host}.
 */
public class MyHostOvservalble<T> extends Observable {

    public void onUpdateCheckSuccess(T host) {
        tell("onUpdateCheckSuccess", host);
    }

    public void onUpdateCheckFail(T host) {
        tell("onUpdateCheckFail", host);
    }

    public void onUpdateCheckOLSuccess(T host) {
        tell("onUpdateCheckOLSuccess", host);
    }

    public void onUpdateCheckOLFail(T host) {
        tell("onUpdateCheckOLFail", host);
    }

    private void tell(String event, T host) {
        LogUtil.iT("MyHostOvservalble", event + " " + host);
        // Without setChanged(), notifyObservers() does nothing; Observable clears the flag again
        // after notifying.
        setChanged();
        notifyObservers(new Object[]{event, host});
    }
}
