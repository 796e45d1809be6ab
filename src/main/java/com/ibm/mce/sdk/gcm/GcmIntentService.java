/*
 * Handles the intents that GcmBroadcastReceiver passes on while holding a wake lock, and chooses
 * the work by the intent's action. A REGISTRATION intent that carries registration_id goes to
 * DeliveryChannel.handleOnRegistrationEvent. A REGISTRATION intent without it becomes an SDK_ERROR
 * feedback broadcast with the error extra. A RECEIVE intent is shown through
 * handleReceivedMessages, and any other action is logged and ignored.
 */
package com.ibm.mce.sdk.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.ibm.mce.sdk.api.Constants;
import com.ibm.mce.sdk.registration.DeliveryChannel;
import com.ibm.mce.sdk.util.Logger;

/**
 * The service GcmBroadcastReceiver starts for an intent of the push service: a registration
 * answer goes to the delivery channel's registration, a message to its notifications.
 */
public class GcmIntentService extends IntentService {
    private static final String TAG = "GcmIntentService";
    static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    public GcmIntentService() {
        super(GcmIntentService.class.getName());
    }

    @Override
    public void onHandleIntent(Intent intent) {
        try {
            // DeliveryChannel has no instance fields, so a new object per intent carries no state
            // from one intent to the next.
            DeliveryChannel deliveryChannel = new DeliveryChannel();
            if (REGISTRATION.equals(intent.getAction())) {
                String registrationId = intent.getStringExtra("registration_id");
                if (registrationId != null) {
                    deliveryChannel.handleOnRegistrationEvent(getApplicationContext(), registrationId);
                } else {
                    DeliveryChannel.broadcastFeedback(getApplicationContext(), Constants.Feedback.BroadcastAction.SDK_ERROR,
                            null, intent.getStringExtra("error"));
                }
            } else if (RECEIVE.equals(intent.getAction())) {
                deliveryChannel.handleReceivedMessages(getApplicationContext(), intent);
            } else {
                Logger.d(TAG, "Ignoring intent " + intent.getAction());
            }
        } finally {
            // The wake lock is released in finally, so it is let go even when handling throws;
            // without this step the device would stay awake.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }
}
