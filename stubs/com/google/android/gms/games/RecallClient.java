/*
 * Stand-in for Play Games Services v2's com.google.android.gms.games.RecallClient: answers a recall session id that
 * names the signed-in player of this app before its "." (as the server learns the player of a session) and the time after it.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.games.recall.RecallAccess;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class RecallClient {
    private final Activity activity;

    RecallClient(Activity activity) {
        this.activity = activity;
    }

    public Task<RecallAccess> requestRecallAccess() {
        Player player = PlayGames.sPlayer;
        if (player == null) {
            return Tasks.forException(new IllegalStateException("Sign-in required"));
        }
        String sessionId = "recall-" + PlayGames.idOf(activity.getPackageName() + "|" + player.getPlayerId()) + "." + System.currentTimeMillis();
        Log.i(PlayGames.TAG, "requestRecallAccess " + sessionId);
        return Tasks.forResult(new RecallAccess(sessionId));
    }
}
