package com.ibm.mce.sdk.session;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

import com.ibm.mce.sdk.SdkPreferences;
import com.ibm.mce.sdk.api.MceSdk;
import com.ibm.mce.sdk.wi.AlarmListener;

/**
 * Wakes once per session duration to end the open session when the app stayed in the background
 * that long.
 */
public class SessionTrackingIntentService extends AlarmListener {

    public SessionTrackingIntentService() {
        super(SessionTrackingIntentService.class.getName());
    }

    @Override
    public void scheduleAlarms(Context context, AlarmManager alarmManager, PendingIntent pendingIntent, boolean fNow) {
        long interval = getMaxAge(context);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + (fNow ? 0 : interval), interval, pendingIntent);
    }

    @Override
    public long getMaxAge(Context context) {
        return SdkPreferences.getSessionDuration(context);
    }

    @Override
    public void onAlarm(Context context) {
        MceSdk.endSessionIfExpired(context);
    }
}
