package com.ibm.mce.sdk;

import android.content.Context;

import com.ibm.mce.sdk.api.Constants;

/**
 * Values left by an install of the older Xtify 2.x SDK, read once to upgrade its registration.
 * Each is null when no such install left it.
 */
public class Xtify2xPreferences {
    public static final String COPYRIGHT = Constants.COPYRIGHT;

    private static final String PREFS_NAME = "XTIFY_SDK";
    private static final String XID = "XID";
    private static final String APP_KEY = "APP_KEY";

    public static String getXid(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(XID, null);
    }

    public static String getAppKey(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(APP_KEY, null);
    }
}
