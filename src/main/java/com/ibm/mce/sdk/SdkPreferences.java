/*
 * Named, typed accessors over the shared Preferences store, with one key constant per value and
 * each getter supplying the value that holds before the first write. Session tracking keeps a
 * start time and a pause time here, which MceSdk's resume, pause and expiry handlers read and
 * reset; 0 means unset for both. The log values use -1, 0 or null as "not yet". Because each
 * setter commits, the values outlive a process restart.
 */
package com.ibm.mce.sdk;

import android.content.Context;

import com.ibm.mce.sdk.api.Constants;

/**
 * SDK state kept across launches: first-start flag, session settings and the open session, the
 * events interval, the service activation time and the log rotation state.
 */
public class SdkPreferences extends Preferences {

    /**
     * These strings are the keys actually stored; changing one strands the value saved under the
     * old name, and the getter falls back to its default.
     */
    private static final String APP_OPEN_FIRST_TIME = "appOpenFirstTime";
    private static final String SESSION_TRACKING_ENABLED = "sessionTrackingEnabled";
    private static final String SESSION_DURATION = "sessionDuration";
    private static final String SESSION_SERVICE_ENABLED = "sessionServiceEnabled";
    private static final String SESSION_SERVICE_ACTIVATED = "sessionServiceActivated";
    private static final String SESSION_START = "sessionStart";
    private static final String SESSION_PAUSE = "sessionPause";
    private static final String EVENTS_INTERVAL = "eventsInterval";
    private static final String NEXT_SERVICE_ACTIVATION = "nextServiceActivation";
    private static final String CURRENT_LOG_ITERATION = "currentLogIteration";
    private static final String NEXT_LOG_ITERATION_TIME = "nextLogIterationTime";
    private static final String CURRENT_LOG_FOLDER = "currentLogFolder";

    /** Events are sent every 15 minutes unless the configuration says otherwise. */
    private static final long DEFAULT_EVENTS_INTERVAL = 15 * 60 * 1000L;

    public static boolean isAppOpenFirstTime(Context context) {
        // Defaults to true, so a fresh install or cleared data reads as a first open until
        // something writes false.
        return getBoolean(context, APP_OPEN_FIRST_TIME, true);
    }

    public static void setAppOpenFirstTime(Context context, boolean value) {
        setBoolean(context, APP_OPEN_FIRST_TIME, value);
    }

    public static boolean isSessionTrackingEnabled(Context context) {
        return getBoolean(context, SESSION_TRACKING_ENABLED, Constants.Session.DEFAULT_SESSION_TRACKING_ENABLED);
    }

    public static void setSessionTrackingEnabled(Context context, boolean value) {
        setBoolean(context, SESSION_TRACKING_ENABLED, value);
    }

    /** The session duration in milliseconds. */
    public static long getSessionDuration(Context context) {
        // Stored in milliseconds while the default constant is in minutes and converted here; for
        // example 5 minutes gives 5 * 60 * 1000 = 300000 ms. Callers of the setter must pass
        // milliseconds as well.
        return getLong(context, SESSION_DURATION, Constants.Session.DEFAULT_SESSION_DURATION_IN_MINUTES * 60 * 1000L);
    }

    public static void setSessionDuration(Context context, long value) {
        setLong(context, SESSION_DURATION, value);
    }

    public static boolean isSessionServiceEnabled(Context context) {
        return getBoolean(context, SESSION_SERVICE_ENABLED, true);
    }

    public static void setSessionServiceActivated(Context context, boolean value) {
        setBoolean(context, SESSION_SERVICE_ACTIVATED, value);
    }

    /** Start time of the open session, 0 when no session is open. */
    public static long getSessionStart(Context context) {
        // 0 doubles as "no session open": MceSdk starts a session only when this reads 0 and
        // writes 0 back when one ends.
        return getLong(context, SESSION_START, 0);
    }

    public static void setSessionStart(Context context, long value) {
        setLong(context, SESSION_START, value);
    }

    /** When the app went to the background during the open session, 0 while it is in front. */
    public static long getSessionPause(Context context) {
        // A session with both start and pause set is open but in the background since pause;
        // endSessionIfExpired ends it once now minus pause exceeds getSessionDuration.
        return getLong(context, SESSION_PAUSE, 0);
    }

    public static void setSessionPause(Context context, long value) {
        setLong(context, SESSION_PAUSE, value);
    }

    /** The events interval in milliseconds. */
    public static long getEventsInterval(Context context) {
        return getLong(context, EVENTS_INTERVAL, DEFAULT_EVENTS_INTERVAL);
    }

    public static void setEventsInterval(Context context, long value) {
        setLong(context, EVENTS_INTERVAL, value);
    }

    public static long getNextServiceActivation(Context context) {
        // 0 while never set, which lies before any current time.
        return getLong(context, NEXT_SERVICE_ACTIVATION, 0);
    }

    public static void setNextServiceActivation(Context context, long value) {
        setLong(context, NEXT_SERVICE_ACTIVATION, value);
    }

    /** The log slot in use, -1 before the first one. */
    public static int getCurrentLogIteration(Context context) {
        // -1 marks that no slot has been used yet, kept apart from slot 0.
        return getInt(context, CURRENT_LOG_ITERATION, -1);
    }

    public static void setCurrentLogIteration(Context context, int value) {
        setInt(context, CURRENT_LOG_ITERATION, value);
    }

    public static long getNextLogIterationTime(Context context) {
        // 0 while never set.
        return getLong(context, NEXT_LOG_ITERATION_TIME, 0);
    }

    public static void setNextLogIterationTime(Context context, long value) {
        setLong(context, NEXT_LOG_ITERATION_TIME, value);
    }

    public static String getCurrentLogFolder(Context context) {
        // null while no log folder has been recorded.
        return getString(context, CURRENT_LOG_FOLDER, null);
    }

    public static void setCurrentLogFolder(Context context, String value) {
        setString(context, CURRENT_LOG_FOLDER, value);
    }
}
