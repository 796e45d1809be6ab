package com.ibm.mce.sdk.wi;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * A service of the SDK that AlarmManager wakes: it says how its alarm is set and does its work on
 * each wake-up.
 */
public abstract class AlarmListener extends IntentService {

    protected AlarmListener(String name) {
        super(name);
    }

    /**
     * Sets the alarm that starts this service through pendingIntent; fNow asks for it at once. By
     * default the service runs again every getMaxAge.
     */
    public void scheduleAlarms(Context context, AlarmManager alarmManager, PendingIntent pendingIntent, boolean fNow) {
        long interval = getMaxAge(context);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + (fNow ? 0 : interval), interval, pendingIntent);
    }

    /** How long the work may wait after it was due; for a periodic service, its period. */
    public abstract long getMaxAge(Context context);

    /** The work of one wake-up. */
    public abstract void onAlarm(Context context);

    @Override
    public void onHandleIntent(Intent intent) {
        onAlarm(getApplicationContext());
    }
}
