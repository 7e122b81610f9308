/*
 * Stand-in for Google's GCM client, which is not served and whose service is closed: the token
 * scope the push service issues tokens for.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
