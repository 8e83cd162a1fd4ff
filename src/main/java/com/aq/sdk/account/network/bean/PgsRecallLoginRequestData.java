/*
 * Immutable request body carrying only a session id, set once by the constructor.
 */
package com.aq.sdk.account.network.bean;

public class PgsRecallLoginRequestData {
    private String sessionId;

    public PgsRecallLoginRequestData(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
