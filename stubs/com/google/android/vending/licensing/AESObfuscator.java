/*
 * Stand-in for the Play Licensing library (LVL), which is not served: the obfuscator the policy
 * is built with. Nothing is stored through it here.
 */
package com.google.android.vending.licensing;

public class AESObfuscator {

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
