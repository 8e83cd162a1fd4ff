/*
 * Stand-in for the Facebook SDK's com.facebook.AccessToken: the token of the stand-in user, made by the stand-in
 * LoginManager, which sets it current; logOut clears it. Like the real one it lasts 60 days, data access 90 days.
 */
package com.facebook;

import java.util.Collection;
import java.util.Date;

public class AccessToken {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static volatile AccessToken current;

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Collection<String> permissions;
    private final String graphDomain;
    private final Date lastRefresh;
    private final Date expires;
    private final Date dataAccessExpirationTime;

    public AccessToken(String token, String applicationId, String userId, Collection<String> permissions, String graphDomain) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.permissions = permissions;
        this.graphDomain = graphDomain;
        long now = System.currentTimeMillis();
        this.lastRefresh = new Date(now);
        this.expires = new Date(now + 60 * DAY);
        this.dataAccessExpirationTime = new Date(now + 90 * DAY);
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        // This is held only in memory, unlike the SDK, which caches the current token across
        // launches and broadcasts the change.
        current = token;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getGraphDomain() {
        return graphDomain;
    }

    public Date getLastRefresh() {
        return lastRefresh;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    public boolean isDataAccessExpired() {
        return new Date().after(dataAccessExpirationTime);
    }

    @Override
    public String toString() {
        String shown = FacebookSdk.isLoggingBehaviorEnabled(LoggingBehavior.INCLUDE_ACCESS_TOKENS) ? token : "ACCESS_TOKEN_REMOVED";
        return "{AccessToken token:" + shown + " permissions:" + permissions + "}";
    }
}
