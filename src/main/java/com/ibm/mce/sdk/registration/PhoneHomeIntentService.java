package com.ibm.mce.sdk.registration;

import android.app.AlarmManager;
import android.content.Context;

import com.ibm.mce.sdk.wi.AlarmListener;

/**
 * Phones home once a day to learn whether the server changed the registration ids.
 */
public class PhoneHomeIntentService extends AlarmListener {
    private static final long INTERVAL = AlarmManager.INTERVAL_DAY;

    public PhoneHomeIntentService() {
        super(PhoneHomeIntentService.class.getName());
    }

    @Override
    public long getMaxAge(Context context) {
        return INTERVAL;
    }

    @Override
    public void onAlarm(Context context) {
        PhoneHomeManager.phoneHome(context);
    }
}
