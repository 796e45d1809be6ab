// Stand-in for the host framework's push receiver, which is not rebuilt here: handleRegistration
// keeps the registration id that a REGISTRATION intent carries.
package com.konylabs.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class KonyGCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
            handleRegistration(context, intent);
        }
    }

    protected void handleRegistration(Context context, Intent intent) {
        String registrationId = intent.getStringExtra("registration_id");
        if (registrationId != null) {
            context.getSharedPreferences("kony.gcm", Context.MODE_PRIVATE).edit()
                    .putString("registration_id", registrationId).commit();
        }
    }
}
