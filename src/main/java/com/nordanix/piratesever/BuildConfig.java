package com.nordanix.piratesever;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = false;
    public final static String APPLICATION_ID = "com.nordanix.piratesever";
    public final static String BUILD_TYPE = "release";
    public final static int VERSION_CODE = 1000200;
    public final static String VERSION_NAME = "3.4.2.0";
}
