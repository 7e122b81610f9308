/*
 * Stand-in for the Facebook SDK: login and the Graph API are Facebook's service, which can't be
 * reached here, so they answer from FacebookAccount, one local account that a test sets up.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    LoginResult(AccessToken accessToken) {
    }
}
