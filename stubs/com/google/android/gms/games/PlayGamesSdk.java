/*
 * Stand-in for Play Games Services v2's com.google.android.gms.games.PlayGamesSdk.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.util.Log;

public final class PlayGamesSdk {
    private PlayGamesSdk() {
    }

    /**
     * Only logs, whereas the real SDK must be initialized before its clients work.
     */
    public static void initialize(Context context) {
        Log.i(PlayGames.TAG, "PlayGamesSdk.initialize " + context.getPackageName());
    }
}
