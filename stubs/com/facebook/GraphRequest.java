/*
 * Stand-in for the Facebook SDK's com.facebook.GraphRequest: answers in-process, with no network, from the token it
 * is given: "me" (id, name), "me/picture" (the stand-in user has no photo: a silhouette, its url a 1x1 grey PNG as a
 * data: URI) and "me/friends" (none). No or an expired token, or another path, gives an error as the Graph API does.
 */
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private static final String SILHOUETTE = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGOYCQAAmwCarS5ItAAAAABJRU5ErkJggg==";

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    /** Answers on the main thread, later, like the real one. */
    public void executeAsync() {
        final GraphResponse response = execute();
        Log.i(FacebookSdk.TAG, "graph " + httpMethod + " " + graphPath + " -> " + response);
        if (callback != null) {
            FacebookSdk.postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onCompleted(response);
                }
            });
        }
    }

    private GraphResponse execute() {
        if (accessToken == null || accessToken.isExpired()) {
            return new GraphResponse(null, new FacebookRequestError(190, "OAuthException",
                    "An active access token must be used to query information about the current user."));
        }
        Uri uri = Uri.parse(graphPath.startsWith("/") ? graphPath.substring(1) : graphPath);
        String path = uri.getPath();
        String id = accessToken.getUserId();
        try {
            if (httpMethod == HttpMethod.GET && "me".equals(path)) {
                return new GraphResponse(new JSONObject().put("id", id).put("name", "Player " + id), null);
            }
            if (httpMethod == HttpMethod.GET && "me/picture".equals(path)) {
                String type = uri.getQueryParameter("type") != null ? uri.getQueryParameter("type") : parameters.getString("type");
                int size = "large".equals(type) ? 200 : "normal".equals(type) ? 100 : 50;
                JSONObject data = new JSONObject().put("height", size).put("width", size)
                        .put("is_silhouette", true).put("url", SILHOUETTE);
                return new GraphResponse(new JSONObject().put("data", data), null);
            }
            if (httpMethod == HttpMethod.GET && "me/friends".equals(path)) {
                return new GraphResponse(new JSONObject().put("data", new JSONArray())
                        .put("summary", new JSONObject().put("total_count", 0)), null);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new GraphResponse(null, new FacebookRequestError(100, "GraphMethodException",
                "Unsupported " + httpMethod.name().toLowerCase() + " request: " + graphPath));
    }
}
