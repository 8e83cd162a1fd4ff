/*
 * Stand-in for Play Games Services v2's com.google.android.gms.games.RecallClient: answers a recall session id
 * derived from the app and the time of the request.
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
        String sessionId = "recall-" + PlayGames.idOf(activity.getPackageName()) + "-" + System.currentTimeMillis();
        Log.i(PlayGames.TAG, "requestRecallAccess " + sessionId);
        return Tasks.forResult(new RecallAccess(sessionId));
    }
}
