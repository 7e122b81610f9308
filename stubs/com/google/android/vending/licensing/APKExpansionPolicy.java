/*
 * Stand-in for the Play Licensing library (LVL), which is not served: the expansion-file policy.
 * It is filled only by a licensed answer, and the licence server stand-in never gives one, so it
 * holds no expansion URL or file name.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class APKExpansionPolicy {

    public static final int MAIN_FILE_URL_INDEX = 0;
    public static final int PATCH_FILE_URL_INDEX = 1;

    /** The reason the licence server gives when the user holds no licence. */
    public static final int NOT_LICENSED = 0x0231;

    private final String[] expansionURLs = new String[2];
    private final String[] expansionFileNames = new String[2];

    public APKExpansionPolicy(Context context, AESObfuscator obfuscator) {
    }

    public String getExpansionURL(int index) {
        return expansionURLs[index];
    }

    public String getExpansionFileName(int index) {
        return expansionFileNames[index];
    }
}
