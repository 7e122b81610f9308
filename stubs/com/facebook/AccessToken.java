/*
 * Stand-in for the Facebook SDK: login and the Graph API are Facebook's service, which can't be
 * reached here, so they answer from FacebookAccount, one local account that a test sets up.
 */
package com.facebook;

import java.util.Date;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String userId;
    private final Date expires;

    public AccessToken(String token, String userId, Date expires) {
        this.userId = userId;
        this.expires = expires;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
