/*
 * Stand-in for the Facebook SDK: login and the Graph API are Facebook's service, which can't be
 * reached here, so they answer from FacebookAccount, one local account that a test sets up.
 */
package com.facebook;

import org.json.JSONArray;

/** The one local account: its id, name, friends who have the game and friends who can be invited. */
public final class FacebookAccount {

    static String id;
    static String name;
    static JSONArray friends = new JSONArray();
    static JSONArray invitableFriends = new JSONArray();

    private FacebookAccount() {
    }

    public static synchronized void setUp(String accountId, String accountName, JSONArray accountFriends, JSONArray accountInvitableFriends) {
        id = accountId;
        name = accountName;
        friends = accountFriends;
        invitableFriends = accountInvitableFriends;
    }

    /** Returns the id of the account that signs in, or null when none is set up. */
    public static synchronized String signIn() {
        return id;
    }
}
