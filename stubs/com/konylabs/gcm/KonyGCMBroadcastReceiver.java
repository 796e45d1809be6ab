// Stand-in for the host framework's push receiver, which is not rebuilt here: handleRegistration
// keeps the registration id that a REGISTRATION intent carries.
package com.konylabs.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class KonyGCMBroadcastReceiver extends BroadcastReceiver {

    protected void handleRegistration(Context context, Intent intent) {
        String registrationId = intent.getStringExtra("registration_id");
        if (registrationId != null) {
            context.getSharedPreferences("kony.gcm", Context.MODE_PRIVATE).edit()
                    .putString("registration_id", registrationId).commit();
        }
    }
}
