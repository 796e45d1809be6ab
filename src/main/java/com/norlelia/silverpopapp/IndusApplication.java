/*
 * Sets up the IBM MCE push SDK once per process, inside the Kony application's onCreate after the
 * base class has run its own setup. initSilverPopSDK works in a fixed order: log persistence, then
 * profile values, then the custom endpoint, then SDK registration, then a read-back of the
 * registration details for the log. Last, it registers a handler for the "custom" notification
 * action, built from LaunchCustomAction with this application and its package name. All
 * configuration values are local constants, so changing them means editing that method.
 */
package com.norlelia.silverpopapp;

import android.util.Log;

import com.ibm.mce.sdk.api.Endpoint;
import com.ibm.mce.sdk.api.MceSdk;
import com.ibm.mce.sdk.api.notification.MceNotificationActionRegistry;
import com.ibm.mce.sdk.api.registration.RegistrationClient;
import com.ibm.mce.sdk.api.registration.RegistrationDetails;
import com.ibm.mce.sdk.util.Logger;
import com.konylabs.android.KonyApplication;

import java.io.IOException;

public class IndusApplication extends KonyApplication {

    /**
     * Both memory callbacks only delegate to KonyApplication and add no behaviour of their own.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onCreate() {
        // The Kony base setup must finish first, and the SDK is then started before any activity
        // of the app is created.
        super.onCreate();

        initSilverPopSDK();
    }

    private void initSilverPopSDK() {

        Log.d("SilverPopApp", "IndusApplication.initSilverPopSDK() ---> START ");

        String baseURL = "https://sngapi.ibm.xtify.com/3.0";
        String prodKey = "YOUR_MCE_APP_KEY";
        String senderID = "YOUR_GCM_SENDER_ID";
        // Must match a Logger.LogLevel constant name exactly: valueOf throws
        // IllegalArgumentException otherwise, and the catch below only handles IOException.
        String logLevel = "verbose";
        int sessionTimeout = 20;
        int metricTimeInterval = 180;
        boolean logfile = false;
        boolean sessionEnabled = false;

        // Log persistence is initialised before the profile writes. An IOException from either
        // step is only logged, so the endpoint and registration below still run.
        try {
            // set log persistence value
            Logger.initLogPersistence(this, Logger.LogLevel.valueOf(logLevel), logfile, 1, 1000L, 10);
            Log.d("SilverPopApp", "IndusApplication.initSilverPopSDK() ---> logger initiated ");

            // Write profile
            Logger.writeToProfile("appKey", prodKey);
            Logger.writeToProfile("senderId", senderID);
            // Profile entries are stored as strings, so false becomes "false" and 20 becomes "20".
            Logger.writeToProfile("sessionEnabled", String.valueOf(sessionEnabled));
            Logger.writeToProfile("sessionDurationInMinutes", String.valueOf(sessionTimeout));
            Logger.writeToProfile("metricsTimeInterval", String.valueOf(metricTimeInterval));
            Logger.writeToProfile("logLevel", String.valueOf(logLevel));
            Log.d("SilverPopApp", "IndusApplication.initSilverPopSDK() ---> written to profile is success ");

        } catch (IOException e) {
            Log.d("SilverPopApp", "EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }

        // Set before start() so the endpoint is already in place when registration begins.
        Endpoint.getInstance().setCustomEndpoint(baseURL);
        Log.d("SilverPopApp", "IndusApplication.initSilverPopSDK() ---> Base URL is set ");

        // Register IBM MCE SDK
        MceSdk.getRegistrationClient().start(this, prodKey, senderID, sessionEnabled, -1, logLevel, logfile);
        Log.d("SilverPopApp", "IndusApplication.initSilverPopSDK() ---> Registered with IBM Silverpop ");

        // Get The new device info
        RegistrationClient regClient = MceSdk.getRegistrationClient();
        // Read straight after start(). The push token itself is never logged, only whether one is
        // present.
        RegistrationDetails regDetails = regClient.getRegistrationDetails(this.getApplicationContext());
        Log.d("SilverPopApp", "IndusApplication.initSilverPopSDK() ---> ChannelID: " + regDetails.getChannelId());
        Log.d("SilverPopApp", "IndusApplication.initSilverPopSDK() ---> PushToken present: "
                + (regDetails.getPushToken() != null));
        Log.d("SilverPopApp", "IndusApplication.initSilverPopSDK() ---> UserID: " + regDetails.getUserId());
        Log.d("SilverPopApp",
                "IndusApplication.initSilverPopSDK() ---> PushRegistered: " + regDetails.isPushRegistered());

        // Register handler for "custom" notification actions
        MceNotificationActionRegistry.registerNotificationAction("custom", new LaunchCustomAction(this,
                "com.norlelia.silverpopapp"));

        Log.d("SilverPopApp", "IndusApplication.initSilverPopSDK() ---> END ");
    }
}
