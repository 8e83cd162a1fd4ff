/*
 * Stand-in for Play Games Services v2's com.google.android.gms.games.PlayGames: hands out the clients. The stand-in
 * player of this app (id derived from the package name) is signed in by GamesSignInClient.signIn; state is per process.
 */
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    static final String TAG = "StubPlayGames";
    /** The signed-in stand-in player; null until signIn. */
    static Player sPlayer;

    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient(activity);
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    public static RecallClient getRecallClient(Activity activity) {
        return new RecallClient(activity);
    }

    /** A stable number from a text, for the stand-in ids. */
    static long idOf(String seed) {
        return seed.hashCode() & 0x7fffffffL;
    }
}
