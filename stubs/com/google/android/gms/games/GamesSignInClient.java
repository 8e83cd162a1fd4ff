/*
 * Stand-in for Play Games Services v2's com.google.android.gms.games.GamesSignInClient: signIn signs in the stand-in
 * player of this app at once; requestServerSideAccess answers a code derived from the client id and the player.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    private final Activity activity;

    GamesSignInClient(Activity activity) {
        this.activity = activity;
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.sPlayer != null));
    }

    public Task<AuthenticationResult> signIn() {
        long id = PlayGames.idOf(activity.getPackageName());
        PlayGames.sPlayer = new Player("g" + id, "Player" + id % 10000);
        Log.i(PlayGames.TAG, "signIn " + PlayGames.sPlayer);
        return Tasks.forResult(new AuthenticationResult(true));
    }

    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        Player player = PlayGames.sPlayer;
        if (player == null) {
            return Tasks.forException(new IllegalStateException("Sign-in required"));
        }
        Log.i(PlayGames.TAG, "requestServerSideAccess clientId:" + serverClientId);
        return Tasks.forResult("4/" + PlayGames.idOf(serverClientId + "|" + player.getPlayerId()) + "." + System.currentTimeMillis());
    }
}
