package com.ibm.mce.sdk.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.ibm.mce.sdk.adm.AdmDeliveryChannel;
import com.ibm.mce.sdk.api.Constants;
import com.ibm.mce.sdk.api.MceSdk;
import com.ibm.mce.sdk.gcm.GcmDeliveryChannel;
import com.ibm.mce.sdk.notification.NotificationsUtility;
import com.ibm.mce.sdk.util.Logger;
import com.ibm.mce.sdk.util.MceProperties;

/**
 * The push channel of this device, GCM or ADM where the device has it, picked once and kept; the
 * feedback broadcasts of the SDK; and what happens when the channel delivers a push or a
 * registration id.
 */
public class DeliveryChannel {
    public static final String COPYRIGHT = Constants.COPYRIGHT;
    private static final String TAG = "DeliveryChannel";
    private static final String ADM_MANUFACTURER = "Amazon";

    private static DeliveryChannelImpl getImpl(Context context) {
        String name = RegistrationPreferences.getDeliveryChannelImpl(context);
        if (name == null) {
            name = (ADM_MANUFACTURER.equalsIgnoreCase(Build.MANUFACTURER) ? AdmDeliveryChannel.class
                    : GcmDeliveryChannel.class).getName();
            RegistrationPreferences.setDeliveryChannelImpl(context, name);
        }
        try {
            return (DeliveryChannelImpl) Class.forName(name).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Delivery channel " + name + " is not available", e);
        }
    }

    public static void initialiseComponents(Context context, MceProperties properties) {
        getImpl(context).initializeChannel(context, properties);
    }

    public static boolean isEnabledInMCEProperties(Context context, MceProperties properties) {
        return getImpl(context).isEnabledInMCEProperties(properties);
    }

    public static String getAppKey(Context context, MceProperties properties) {
        return getImpl(context).getAppKey(properties);
    }

    public static String getChannelType(Context context) {
        return getImpl(context).getChannelType();
    }

    /** The push registration id, "" when there is none. */
    public static String getRegistrationId(Context context) {
        String id = getImpl(context).getRegistrationIdInternal(context);
        return id == null ? "" : id;
    }

    public static boolean isReRegistrationNeeded(Context context) {
        return getImpl(context).isReRegistrationNeeded(context);
    }

    public static boolean register(Context context) {
        return getImpl(context).register(context);
    }

    public static boolean reRegister(Context context) {
        return getImpl(context).reRegister(context);
    }

    /**
     * Sends the SDK's NOTIFIER broadcast to the app's own package: the action under FEEDBACK_KEY,
     * the values in the BUNDLE_EXTRAS bundle and the error id, if any.
     */
    public static void broadcastFeedback(Context context, Constants.Feedback.BroadcastAction action, Bundle bundle, String errorId) {
        Intent intent = new Intent(Constants.Feedback.BROADCAST_INTENT);
        intent.setPackage(context.getPackageName());
        intent.putExtra(Constants.Feedback.BROADCAST_KEY, action.name());
        if (bundle != null) {
            intent.putExtra(Constants.Feedback.BUNDLE_EXTRAS, bundle);
        }
        if (errorId != null) {
            intent.putExtra(Constants.Feedback.ERROR_ID_EXTRA, errorId);
        }
        Logger.d(TAG, "Broadcasting " + action);
        context.sendBroadcast(intent);
    }

    /** Shows a push as a notification; a payload that can't be read is reported as illegal. */
    public void handleReceivedMessages(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        try {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<?> launchClass = launch == null ? null : Class.forName(launch.getComponent().getClassName());
            NotificationsUtility.showNotification(context, extras,
                    MceSdk.getNotificationsClient().getNotificationsPreference().getFlags(context), launchClass);
            broadcastFeedback(context, Constants.Feedback.BroadcastAction.MESSAGE_RECEIVED, extras, null);
        } catch (Exception e) {
            Logger.e(TAG, "Illegal push message", e);
            broadcastFeedback(context, Constants.Feedback.BroadcastAction.ILLEGAL_MESSAGE_RECEIVED, extras, null);
        }
    }

    /** Keeps the push registration id and updates the SDK registration with it. */
    public void handleOnRegistrationEvent(Context context, String registrationId) {
        Logger.d(TAG, "Delivery channel registered: " + registrationId);
        RegistrationPreferences.setRegistrationId(context, registrationId);
        // The delivery channel tasks report false, as their answer comes here: they are done now.
        new RegistrationQueueManger(context).remove(RegistrationIntentService.REGISTRATION_TYPE,
                RegistrationIntentService.RegistrationType.DELIVERY_CHANNEL_REGISTRATION.name(),
                RegistrationIntentService.RegistrationType.DELIVERY_CHANNEL_REGISTRATION_UPDATE.name());
        broadcastFeedback(context, Constants.Feedback.BroadcastAction.DELIVERY_CHANNEL_REGISTERED, null, null);
        RegistrationIntentService.addToQueue(context, RegistrationIntentService.RegistrationType.SDK_REGISTRATION_UPDATE);
    }
}
