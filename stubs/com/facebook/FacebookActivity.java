/*
 * Stand-in for the Facebook SDK: login and the Graph API are Facebook's service, which can't be
 * reached here, so they answer from FacebookAccount, one local account that a test sets up.
 */
package com.facebook;

import android.app.Activity;

/** The sign-in screen that LoginManager opens for a result; its answer is the host's to give. */
public class FacebookActivity extends Activity {
}
