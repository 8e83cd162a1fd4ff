// Stand-in for Firebase Performance's URL connection instrumentation: records the URL in the log
// and hands the connection back unchanged.
package com.google.firebase.perf.network;

import android.util.Log;

import java.net.URLConnection;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        if (connection instanceof URLConnection) {
            Log.i("FirebasePerfStub", "instrument " + ((URLConnection) connection).getURL());
        }
        return connection;
    }
}
