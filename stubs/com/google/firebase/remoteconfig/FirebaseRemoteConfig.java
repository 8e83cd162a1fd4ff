// Stand-in for Firebase Remote Config: there is no config backend here, so a fetch fails at once
// and every key reads as its static default (false for booleans).
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseRemoteConfig {
    private static final String TAG = "RemoteConfigStub";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Boolean> fetchAndActivate() {
        Log.i(TAG, "fetchAndActivate: no Remote Config backend");
        return Tasks.forException(new IOException("no Remote Config backend"));
    }

    public boolean getBoolean(String key) {
        Log.i(TAG, "getBoolean " + key + " -> false (default)");
        return false;
    }
}
