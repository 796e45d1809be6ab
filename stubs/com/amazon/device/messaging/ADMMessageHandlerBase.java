// Stand-in for ADM's handler base: the service that reads an ADM intent into the callback it
// stands for (registered, registration error, unregistered or message).
package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

public abstract class ADMMessageHandlerBase extends IntentService {

    protected ADMMessageHandlerBase(String name) {
        super(name);
    }

    protected abstract void onMessage(Intent intent);

    protected abstract void onRegistered(String registrationId);

    protected abstract void onRegistrationError(String errorId);

    protected abstract void onUnregistered(String registrationId);

    @Override
    public void onHandleIntent(Intent intent) {
        if (ADM.RECEIVE.equals(intent.getAction())) {
            onMessage(intent);
        } else if (intent.hasExtra("registration_id")) {
            onRegistered(intent.getStringExtra("registration_id"));
        } else if (intent.hasExtra("unregistered")) {
            onUnregistered(intent.getStringExtra("unregistered"));
        } else {
            onRegistrationError(intent.getStringExtra("error"));
        }
    }
}
