/*
 * schedule hands a listener the AlarmManager and a service PendingIntent keyed by the listener's
 * class; when asked to keep it, it also adds the class name to a comma-separated set saved in
 * Preferences. ensureAlive reloads that set, and for each class with no live PendingIntent it
 * builds a new instance by reflection and schedules it again without re-adding it to the set.
 * cancel drops a class's alarm and PendingIntent but leaves the name in the set, so the next
 * ensureAlive schedules it again unless removeListenerList has cleared the set.
 */
package com.ibm.mce.sdk.wi;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ibm.mce.sdk.Preferences;
import com.ibm.mce.sdk.util.Logger;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Sets and cancels the alarms of the SDK's services, and keeps the list of the periodic ones so
 * that ensureAlive can set again an alarm that was lost.
 */
public class AlarmScheduler {
    private static final String TAG = "AlarmScheduler";
    private static final String LISTENERS = "alarmListeners";

    private final Context context;

    public AlarmScheduler(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Sets the listener's alarm; with keep, the listener joins the list that ensureAlive checks.
     */
    public void schedule(AlarmListener listener, boolean fNow, boolean keep) {
        // FLAG_UPDATE_CURRENT reuses the single PendingIntent per class (request code 0), so
        // scheduling again replaces the earlier alarm instead of adding a second one.
        listener.scheduleAlarms(context, alarmManager(), pendingIntent(listener.getClass(), PendingIntent.FLAG_UPDATE_CURRENT), fNow);
        if (keep) {
            Set<String> listeners = getListeners();
            listeners.add(listener.getClass().getName());
            Preferences.setString(context, LISTENERS, join(listeners));
        }
    }

    /**
     * The context argument is not used; the scheduler's own application context is.
     */
    public void cancel(Context context, AlarmListener listener) {
        PendingIntent pendingIntent = pendingIntent(listener.getClass(), PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            alarmManager().cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    public void removeListenerList() {
        Preferences.remove(context, LISTENERS);
    }

    /** Sets again the alarm of each kept listener that has none; fNow runs them at once. */
    public void ensureAlive(boolean fNow) {
        for (String name : getListeners()) {
            try {
                Class<?> listenerClass = Class.forName(name);
                // FLAG_NO_CREATE returns null when no matching PendingIntent exists, and that is
                // taken as a lost alarm.
                if (pendingIntent(listenerClass, PendingIntent.FLAG_NO_CREATE) == null) {
                    Logger.d(TAG, "Alarm of " + name + " was lost, scheduling it again");
                    // Requires a public no-argument constructor on the listener class. Any failure
                    // is logged and the loop moves on to the next name.
                    schedule((AlarmListener) listenerClass.newInstance(), fNow, false);
                }
            } catch (Exception e) {
                Logger.e(TAG, "Failed to ensure the alarm of " + name, e);
            }
        }
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private PendingIntent pendingIntent(Class<?> listenerClass, int flags) {
        return PendingIntent.getService(context, 0, new Intent(context, listenerClass), flags | PendingIntent.FLAG_IMMUTABLE);
    }

    private Set<String> getListeners() {
        Set<String> listeners = new LinkedHashSet<String>();
        String stored = Preferences.getString(context, LISTENERS, "");
        // An empty stored string splits into one empty name, which the length check drops, so with
        // no stored listeners the set is empty.
        for (String name : stored.split(",")) {
            if (name.length() > 0) {
                listeners.add(name);
            }
        }
        return listeners;
    }

    private static String join(Set<String> names) {
        StringBuilder joined = new StringBuilder();
        for (String name : names) {
            joined.append(joined.length() == 0 ? "" : ",").append(name);
        }
        return joined.toString();
    }
}
