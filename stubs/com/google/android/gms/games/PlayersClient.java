/*
 * Stand-in for Play Games Services v2's com.google.android.gms.games.PlayersClient.
 */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * The real PlayersClient is an interface.
 */
public class PlayersClient {
    PlayersClient() {
    }

    public Task<Player> getCurrentPlayer() {
        Player player = PlayGames.sPlayer;
        if (player == null) {
            return Tasks.forException(new IllegalStateException("Sign-in required"));
        }
        return Tasks.forResult(player);
    }
}
