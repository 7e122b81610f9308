/*
 * Stand-in for the Play Licensing library (LVL) and its licence server, which can't be reached
 * here. The server always refuses: every check ends in dontAllow with the not-licensed reason,
 * answered on a thread of its own as the real check answers later.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

    public LicenseChecker(Context context, APKExpansionPolicy policy, String publicKey) {
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        new Thread(() -> callback.dontAllow(APKExpansionPolicy.NOT_LICENSED), "LicenseChecker").start();
    }
}
