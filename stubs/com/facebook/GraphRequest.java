/*
 * Stand-in for the Facebook SDK: login and the Graph API are Facebook's service, which can't be
 * reached here, so they answer from FacebookAccount, one local account that a test sets up.
 */
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers /me, /me/friends (with offset and limit) and /me/invitable_friends from the local
 * account, and an error when no unexpired token of that account is given. Like the SDK's, the
 * callback runs on the main thread, whichever thread made the request.
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private static final int DEFAULT_LIMIT = 25;

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public void executeAsync() {
        GraphResponse response;
        try {
            response = new GraphResponse(answer(), null);
        } catch (FacebookException | JSONException e) {
            response = new GraphResponse(null, e instanceof FacebookException ? (FacebookException) e : new FacebookException(e.getMessage()));
        }
        final GraphResponse answered = response;
        if (callback != null)
            new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(answered));
    }

    private JSONObject answer() throws JSONException {
        synchronized (FacebookAccount.class) {
            if (accessToken == null || accessToken.isExpired() || !accessToken.getUserId().equals(FacebookAccount.id))
                throw new FacebookException("An active access token must be used to query information about the current user.");
            Uri uri = Uri.parse(graphPath);
            switch (uri.getPath()) {
                case "/me":
                    return new JSONObject().put("id", FacebookAccount.id).put("name", FacebookAccount.name);
                case "/me/friends":
                    return page(FacebookAccount.friends, intParameter(uri, "offset", 0), intParameter(uri, "limit", DEFAULT_LIMIT));
                case "/me/invitable_friends":
                    return page(FacebookAccount.invitableFriends, 0, DEFAULT_LIMIT);
                default:
                    throw new FacebookException("Unknown path components: " + uri.getPath());
            }
        }
    }

    private static int intParameter(Uri uri, String name, int defaultValue) {
        String value = uri.getQueryParameter(name);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    private static JSONObject page(JSONArray all, int offset, int limit) throws JSONException {
        JSONArray data = new JSONArray();
        for (int i = offset; i < all.length() && i < offset + limit; i++)
            data.put(all.get(i));
        return new JSONObject().put("data", data);
    }
}
