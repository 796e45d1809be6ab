/*
 * Queue task that carries out registration work in the background, and retries it with a growing
 * backoff. addToQueue writes the task type name into an extras map and adds it to a
 * RegistrationQueueManger. When the queue fires, onQueueTrigger reads the type back and calls
 * DeliveryChannel or RegistrationManager. The return value reports whether the task completed.
 * Retry delays come from the RegBackOff table and are scheduled as wake-up alarms on the
 * elapsed-time clock.
 */
package com.ibm.mce.sdk.registration;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

import com.ibm.mce.sdk.alarm.BackOff;
import com.ibm.mce.sdk.queue.QueueManger;
import com.ibm.mce.sdk.util.Logger;
import com.ibm.mce.sdk.wi.QueueAlarmListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Queue listener that runs the registration tasks with the delivery channel and with MCE.
 */
public class RegistrationIntentService extends QueueAlarmListener {
	
    private static final String TAG = "RegistrationIntentService";
    public static final String COPYRIGHT = 
            "\n\nLicensed Materials - Property of Example Vendor\n5725E28, 5725S01, 5725I03\n\u05b2\u00a9 Copyright Example Vendor 2015, ${YEAR}.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
            
    /**
     * Extras key holding the enum name of the task type; onQueueTrigger compares against name(),
     * so renaming a constant breaks tasks already queued.
     */
    public static final String REGISTRATION_TYPE = "REGISTRATION_TYPE";

    public enum RegistrationType {DELIVERY_CHANNEL_REGISTRATION, DELIVERY_CHANNEL_REGISTRATION_UPDATE, 
							SDK_REGISTRATION, SDK_REGISTRATION_UPDATE, TIMEZONE_UPDATE}		 
        
    public RegistrationIntentService() {
        super(RegistrationIntentService.class.getName());
    }
    
    /**
     * Backoff policy for registration retries. Each use builds a fresh instance from the context,
     * so this object holds no retry progress of its own.
     */
    private class RegBackOff extends BackOff {
        RegBackOff(Context context) {
            super(context);
        }

        @Override
        public long[] getBackOffTimeInMin() {
            // Retry intervals in minutes, rising from 1 to 90.
            return new long[] {1, 1, 2, 5, 10, 20, 30, 60, 90};
        }

        @Override
        public String getClassName() {
            return "RegBackOff";
        }
    }

    public static void addToQueue(Context context, RegistrationType type) {
    	addToQueue(context, type, null);
    }
    
    /**
     * Writes the type into the caller's map, so a map passed in, as updateAppKey does, is changed.
     * A null map is replaced by a new one holding only the type.
     */
    public static void addToQueue(Context context, RegistrationType type, Map<String, String> extra) {
    	Logger.d(TAG, "Registration task added with type: " + type);
    	
    	if(extra == null) {
    		extra = new HashMap<String, String>();
    	}
    	// Overwrites any REGISTRATION_TYPE value the caller already put in the map.
    	extra.put(REGISTRATION_TYPE, type.name());
    	
    	RegistrationQueueManger queueManger = new RegistrationQueueManger(context);
    	queueManger.add(new RegistrationIntentService(), extra);
    }
    
    @Override
	public boolean onQueueTrigger(Context context, Map<String, String> extra) {
    	Logger.d(TAG, "Registration onQueueTrigger was called");
    	
    	boolean fCompleted = false;
        if (extra != null) {
        	
        	String type = extra.get(REGISTRATION_TYPE);
        	
        	Logger.d(TAG, "Registration queue trigger: type = " + type);
		 
        	if (RegistrationType.DELIVERY_CHANNEL_REGISTRATION.name().equals(type)) {
        		Logger.d(TAG, "Registration queue trigger: registering with delivery channel...");
			
				DeliveryChannel.register(context);
			
        	} else if (RegistrationType.DELIVERY_CHANNEL_REGISTRATION_UPDATE.name().equals(type)) {
        		Logger.d(TAG, "Registration queue trigger: updating registration with delivery channel...");
			
				DeliveryChannel.reRegister(context);	
			
        	} else if (type.equals(RegistrationType.SDK_REGISTRATION.name())) {
        		Logger.d(TAG, "Registration queue trigger: registering the sdk...");
			
				fCompleted = RegistrationManager.register(getApplicationContext());
        		
        	} else if (type.equals(RegistrationType.SDK_REGISTRATION_UPDATE.name())) {
        		Logger.d(TAG, "Registration queue trigger: sdk registration update...");
				
        		// The old app key put in by updateAppKey; it is null when the update was queued
        		// through the two-argument addToQueue.
        		fCompleted = RegistrationManager.updateRegistration(getApplicationContext(), extra.get("appKey"));
        		
        	} else if (type.equals(RegistrationType.TIMEZONE_UPDATE.name())) {
        		Logger.d(TAG, "Registration queue trigger: timezone update...");
			
				fCompleted = RegistrationManager.updateTimezone(getApplicationContext());
			} 
        } else {
    		// A null extras map handles nothing and returns false.
    		Logger.d(TAG, "Registration wakeful trigger: extra = null, the extra should define a type REGISTRATION_TYPE = " 
    							+ RegistrationType.SDK_REGISTRATION.name());
    		
        }
        
        return fCompleted;
	}
    
    @Override
	public QueueManger getQueueManger(Context context) {
    	return new RegistrationQueueManger(context);
	}
    
    @Override
    public void cancelBackOff(Context context) {
    	Logger.i(TAG, "Cancel registration backoff");
    	
        new RegBackOff(context).resetBackOff();
    }
    
    @Override
    public void increaseBackOff(Context context) {
    	Logger.i(TAG, "Increase registration backoff");
    	
    	new RegBackOff(context).increaseBackoff();
    }
    
    /**
     * Current retry delay in milliseconds as held by the backoff state; it is also used as the
     * queue's maximum age.
     */
    public long getSchedulingInterval(Context context) {
        return new RegBackOff(context).getBackoffInMs();
    }
    
    @Override
	public long getMaxAge(Context context) {
    	return getSchedulingInterval(context);
	}
    
    /**
     * With fNow the alarm fires at the current elapsed time. Otherwise it fires after the backoff
     * delay; for example, 5 minutes gives 300,000 ms. ELAPSED_REALTIME_WAKEUP wakes the device and
     * is not affected by wall-clock changes.
     */
    @Override
    public void scheduleAlarms(Context ctxt,
    		AlarmManager mgr,
            PendingIntent pi, boolean fNow) {
        long delay = fNow ? 0 : getSchedulingInterval(ctxt);
        mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, 
                SystemClock.elapsedRealtime() + delay, pi);
                
        Logger.d(TAG, "Registration service was scheduled with interval " + delay);
    }
}
