// Stand-in for the attribution service's library, which is not rebuilt here (no served version
// has these static calls): the key is kept, each tracking call is recorded with that key, and the
// UID is made once per install and kept.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AppsFlyerLib {

    private static String appsFlyerKey;

    public static void setAppsFlyerKey(String key) {
        appsFlyerKey = key;
    }

    public static void sendTracking(Context context) {
        SharedPreferences prefs = prefs(context);
        prefs.edit().putInt("trackings", prefs.getInt("trackings", 0) + 1)
                .putString("trackedKey", appsFlyerKey).commit();
    }

    public static String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = prefs(context);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + UUID.randomUUID().getMostSignificantBits();
            prefs.edit().putString("uid", uid).commit();
        }
        return uid;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
    }
}
