// Stand-in for the ADM push service of Amazon devices, which can't be had here. startRegister
// hands out one registration id per app, keeps it, and answers with the ADM REGISTRATION intent to
// the app's ADMMessageReceiver. Messages come as the ADM RECEIVE intent.
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class ADM {
    public static final String REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
    public static final String RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";

    private final Context context;

    public ADM(Context context) {
        this.context = context.getApplicationContext();
    }

    public void startRegister() {
        SharedPreferences ids = context.getSharedPreferences("standin.adm", Context.MODE_PRIVATE);
        String id = ids.getString(context.getPackageName(), null);
        if (id == null) {
            id = "adm-" + UUID.randomUUID();
            ids.edit().putString(context.getPackageName(), id).commit();
        }
        deliver(new Intent(REGISTRATION).putExtra("registration_id", id));
    }

    private void deliver(Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
