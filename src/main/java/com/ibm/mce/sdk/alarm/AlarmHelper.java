/*
 * Stops the SDK's recurring work by cancelling the scheduled alarms for the events, phone-home and
 * registration listeners, then clearing the scheduler's stored listener list.
 */
package com.ibm.mce.sdk.alarm;

import android.content.Context;

import com.ibm.mce.sdk.api.Constants;
import com.ibm.mce.sdk.events.EventsAlarmListener;
import com.ibm.mce.sdk.registration.PhoneHomeIntentService;
import com.ibm.mce.sdk.registration.RegistrationIntentService;
import com.ibm.mce.sdk.wi.AlarmScheduler;

public class AlarmHelper {
	public static final String COPYRIGHT = Constants.COPYRIGHT; 
	
	public static void disableSdkAlarms(final Context context){
		AlarmScheduler alarmScheduler = new AlarmScheduler(context);
	
		alarmScheduler.cancel(context, new EventsAlarmListener());
		alarmScheduler.cancel(context, new PhoneHomeIntentService());
		alarmScheduler.cancel(context, new RegistrationIntentService());
		alarmScheduler.removeListenerList();
	}
}
