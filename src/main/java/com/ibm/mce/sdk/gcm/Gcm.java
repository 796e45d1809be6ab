package com.ibm.mce.sdk.gcm;

import android.content.Context;

import com.ibm.mce.sdk.Preferences;
import com.ibm.mce.sdk.api.MceSdk;
import com.ibm.mce.sdk.util.Logger;

import standin.push.PushService;

/**
 * The SDK's client of the GCM push service: registers the app for the configured sender id and
 * keeps the registration id the service handed out. The service also answers with a
 * REGISTRATION intent, which GcmIntentService takes to the delivery channel.
 */
public class Gcm {
    private static final String TAG = "Gcm";
    private static final String REGISTRATION_ID = "gcmRegistrationId";

    /** @return true when the push service handed out a registration id. */
    public static boolean register(Context context) {
        String senderId = MceSdk.getRegistrationClient().getSenderId(context);
        if (senderId == null || senderId.length() == 0) {
            Logger.e(TAG, "No sender id to register with");
            return false;
        }
        String registrationId = PushService.register(context, senderId);
        Logger.d(TAG, "GCM registration id: " + registrationId);
        Preferences.setString(context, REGISTRATION_ID, registrationId);
        return registrationId != null;
    }

    /** The registration id the push service handed out, "" before it did. */
    public static String getRegistrationId(Context context) {
        return Preferences.getString(context, REGISTRATION_ID, "");
    }
}
