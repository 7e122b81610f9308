/*
 * Reports whether the app was installed by either of two stores, each identified by its package
 * name, by comparing that name with this app's installer package name. The installer name is
 * looked up through the loader activity's static instance, so that activity must already exist.
 */
package com.jalnodor.util;

import android.content.Context;

import com.jalnodor.loader.JalnodorLoaderActivity;

/**
 * Tells which store installed the game, from the installer package of this app.
 */
public class StoreInfo
{
    private static final String AMAZON_APPSTORE = "com.amazon.venezia";
    private static final String HUAWEI_APPGALLERY = "com.huawei.appmarket";

    public static boolean isAmazonStore()
    {
        // Calling equals on the constant means a null installer name gives false rather than an
        // exception.
        return AMAZON_APPSTORE.equals(getInstallerPackageName());
    }

    public static boolean isHuaweiStore()
    {
        return HUAWEI_APPGALLERY.equals(getInstallerPackageName());
    }

    private static String getInstallerPackageName()
    {
        Context context = JalnodorLoaderActivity.instance;
        return context.getPackageManager().getInstallerPackageName(context.getPackageName());
    }
}
