/*
 * Asks the PackageManager about each receiver and service class the SDK runs through, building a
 * ComponentName from the app's own package and the class. A lookup that throws
 * NameNotFoundException means the manifest lacks that entry. The miss is logged and the result
 * turns false, but checking goes on, so one call reports every missing entry.
 */
package com.ibm.mce.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.ibm.mce.sdk.api.Constants;
import com.ibm.mce.sdk.attributes.AttributesQueueConsumer;
import com.ibm.mce.sdk.events.EventsAlarmListener;
import com.ibm.mce.sdk.gcm.GcmBroadcastReceiver;
import com.ibm.mce.sdk.gcm.GcmIntentService;
import com.ibm.mce.sdk.notification.NotifActionReceiver;
import com.ibm.mce.sdk.registration.PhoneHomeIntentService;
import com.ibm.mce.sdk.registration.RegistrationIntentService;
import com.ibm.mce.sdk.session.SessionTrackingIntentService;
import com.ibm.mce.sdk.util.Logger;

/**
 * Checks that the app's manifest declares the receivers and services the SDK runs through.
 */
public class SdkManifestVerifier {
    public static final String COPYRIGHT = Constants.COPYRIGHT;
    private static final String TAG = "SdkManifestVerifier";

    /**
     * Receivers and services sit in separate arrays because PackageManager looks them up through
     * different calls; a new SDK component must be added to the array matching its kind.
     */
    private static final Class<?>[] RECEIVERS = {GcmBroadcastReceiver.class, NotifActionReceiver.class};
    private static final Class<?>[] SERVICES = {GcmIntentService.class, RegistrationIntentService.class,
            AttributesQueueConsumer.class, PhoneHomeIntentService.class, EventsAlarmListener.class,
            SessionTrackingIntentService.class};

    /**
     * Logs an error for each SDK receiver or service missing from the manifest.
     *
     * @return true when all of them are declared.
     */
    public static boolean verifyManifest(Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean complete = true;
        for (Class<?> receiver : RECEIVERS) {
            try {
                // Flags 0 asks for no extra metadata; only whether the lookup throws matters, and
                // the returned info is ignored.
                packageManager.getReceiverInfo(new ComponentName(context, receiver), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.e(TAG, "Receiver " + receiver.getName() + " is missing from the manifest");
                complete = false;
            }
        }
        for (Class<?> service : SERVICES) {
            try {
                packageManager.getServiceInfo(new ComponentName(context, service), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.e(TAG, "Service " + service.getName() + " is missing from the manifest");
                // complete is only ever set to false, never back, so a single missing entry makes
                // the whole result false.
                complete = false;
            }
        }
        return complete;
    }
}
