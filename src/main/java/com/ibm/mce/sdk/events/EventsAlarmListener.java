/*
 * Sends every stored event through EventsManager.sendAllEvents when its alarm fires. getMaxAge
 * gives the alarm the events interval from SdkPreferences, so sending is paced by that interval.
 */
package com.ibm.mce.sdk.events;

import android.content.Context;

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
    public long getMaxAge(Context context) {
        return SdkPreferences.getEventsInterval(context);
    }

    @Override
    public void onAlarm(Context context) {
        EventsManager.sendAllEvents(context);
    }
}
