/*
 * Stand-in for Play Games Services v2's com.google.android.gms.games.recall.RecallAccess.
 */
package com.google.android.gms.games.recall;

public class RecallAccess {
    private final String sessionId;

    public RecallAccess(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
