/*
 * Wraps one private SharedPreferences store, reached under a fixed name through the application
 * context, with a getter and a setter for each value type plus remove. Each setter opens its own
 * editor and commits synchronously, so the value is written before the call returns. Each getter
 * reads the same store and returns the caller's default for a key that is absent.
 */
package com.ibm.mce.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.ibm.mce.sdk.api.Constants;

/**
 * Typed access to the one shared-preferences store of the SDK. Every getter returns the given
 * default while its key was never written or was removed.
 */
public class Preferences {
    public static final String COPYRIGHT = Constants.COPYRIGHT;

    /**
     * All SDK keys share this one file, including those of SdkPreferences; renaming it leaves
     * every stored value behind, and each getter then returns its default.
     */
    private static final String PREFS_NAME = "MCE_SDK_PREFERENCES";

    private static SharedPreferences prefs(Context context) {
        // Going through the application context means an activity or service context reaches the
        // same store, and that context is not the one asked.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void setString(Context context, String key, String value) {
        // commit() writes synchronously before returning, unlike apply(), so a read right after
        // any setter sees the new value.
        prefs(context).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static void setLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }
}
