package com.ibm.mce.sdk.events;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

import com.ibm.mce.sdk.SdkPreferences;
import com.ibm.mce.sdk.wi.AlarmListener;

/**
 * Sends all stored events once per events interval.
 */
public class EventsAlarmListener extends AlarmListener {

    public EventsAlarmListener() {
        super(EventsAlarmListener.class.getName());
    }

    @Override
    public void scheduleAlarms(Context context, AlarmManager alarmManager, PendingIntent pendingIntent, boolean fNow) {
        long interval = getMaxAge(context);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + (fNow ? 0 : interval), interval, pendingIntent);
    }

    @Override
    public long getMaxAge(Context context) {
        return SdkPreferences.getEventsInterval(context);
    }

    @Override
    public void onAlarm(Context context) {
        EventsManager.sendAllEvents(context);
    }
}
