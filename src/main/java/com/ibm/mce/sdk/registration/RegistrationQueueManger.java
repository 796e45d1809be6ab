package com.ibm.mce.sdk.registration;

import android.content.Context;

import com.ibm.mce.sdk.queue.QueueManger;

/**
 * The queue of registration tasks, run by RegistrationIntentService.
 */
public class RegistrationQueueManger extends QueueManger {

    public RegistrationQueueManger(Context context) {
        super(context, "registration", RegistrationIntentService.class);
    }
}
