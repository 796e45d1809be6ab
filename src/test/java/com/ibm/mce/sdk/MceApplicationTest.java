/*
 * Robolectric tests of MceApplication.init with a callbacks object that records what the SDK
 * reports: the start parameters, each plugin action type and metadata handling. The first test
 * checks the settings and plugin action taken from the configuration, then points the endpoint at
 * the host's server and waits for registration. The second drives an Activity through pause and
 * resume, moving the stored session times back to simulate elapsed time, and checks the session
 * callbacks and stored events that result.
 */
package com.ibm.mce.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.ibm.mce.sdk.api.Endpoint;
import com.ibm.mce.sdk.api.MceApplication;
import com.ibm.mce.sdk.api.SdkInitLifecycleCallbacks;
import com.ibm.mce.sdk.api.notification.MceNotificationActionRegistry;
import com.ibm.mce.sdk.events.EventsDataAccess;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** MceApplication.init with the configuration and plugin of the test assets. */
@RunWith(RobolectricTestRunner.class)
public class MceApplicationTest {

    @Rule
    public SdkHost host = new SdkHost();

    /**
     * Filled by the callbacks: started gets one comma-joined line per onStart and a mark for
     * metadata, plugins gets the type of each plugin action loaded.
     */
    private final List<String> started = new ArrayList<>();
    private final List<String> plugins = new ArrayList<>();

    private final SdkInitLifecycleCallbacks callbacks = new SdkInitLifecycleCallbacks() {
        @Override
        public void onStart(String appKey, String prodAppKey, String senderId, boolean sessionsEnabled,
                int sessionDuration, String logLevel, boolean logToFile) {
            // Joins five of the start parameters; prodAppKey and logToFile are left out, so the
            // expected string in the first test holds only five values.
            started.add(appKey + "," + senderId + "," + sessionsEnabled + "," + sessionDuration + "," + logLevel);
        }

        @Override
        public void onPluginActionLoad(JSONObject actionObj) {
            plugins.add(actionObj.optString("type"));
        }

        @Override
        public void handleMetadata(Bundle metadata) {
            // The first test's expected started list has no such mark, so init does not call this
            // in that run.
            started.add("metadata");
        }
    };

    /** The app has been in the background for that long: the pause is moved back by it. */
    private void backgroundFor(Duration duration) {
        // Both stored times move back by the same amount, so the gap between start and pause is
        // unchanged; ten minutes moves each value 600000 ms earlier.
        SdkPreferences.setSessionStart(host.app, SdkPreferences.getSessionStart(host.app) - duration.toMillis());
        SdkPreferences.setSessionPause(host.app, SdkPreferences.getSessionPause(host.app) - duration.toMillis());
    }

    @Test
    public void initStartsTheSdkFromMceConfigAndLoadsThePlugins() throws Exception {
        MceApplication.init(host.app, callbacks);
        // Values from the configuration: app key, sender, sessions enabled, a session duration of
        // 15 and verbose logging.
        assertEquals("[appkey-json,sender-json,true,15,verbose]", started.toString());
        assertEquals("https://eu.api.mce.example/3.0", Endpoint.getInstance().getBaseUrl());
        // The events interval is stored in milliseconds: 5 minutes is 300000.
        assertEquals(5 * 60 * 1000L, SdkPreferences.getEventsInterval(host.app));

        assertEquals("[recorded]", plugins.toString());
        // The plugin's action was registered under its type, with the options from the
        // configuration readable as initOptions.
        RecordingAction action = (RecordingAction) MceNotificationActionRegistry.getNotificationAction("recorded");
        assertEquals("from plugin", action.initOptions.getString("label"));

        // The stand-in takes the place of the configured server before any task runs.
        Endpoint.getInstance().setCustomEndpoint(host.server.baseUrl());
        // Registration runs asynchronously, so the test waits until a channel id is stored, then
        // checks that the server saw the configured app key.
        host.await("registration", () -> host.details().getChannelId() != null);
        assertEquals("appkey-json", host.server.channels().get(host.details().getChannelId()).appKey);
    }

    @Test
    public void activitiesOpenAndCloseSessions() throws Exception {
        MceApplication.init(host.app, callbacks);
        // Waits until init has stored the configured duration, 15 minutes or 900000 ms, before any
        // Activity starts.
        host.await("start", () -> SdkPreferences.getSessionDuration(host.app) == Duration.ofMinutes(15).toMillis());
        // setup drives the Activity through create, start and resume, which makes it the
        // foreground activity and sets a next service activation time.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(screen.get(), MceApplication.getCurrentForegroundActivity());
        assertTrue(SdkPreferences.getNextServiceActivation(host.app) > 0);
        screen.pause();
        // Back within the session duration (15 minutes): the same session goes on.
        backgroundFor(Duration.ofMinutes(10));
        screen.resume();
        // Ten more minutes in front, then sixteen in the background: the session of twenty minutes
        // ends.
        SdkPreferences.setSessionStart(host.app, SdkPreferences.getSessionStart(host.app) - Duration.ofMinutes(10).toMillis());
        screen.pause();
        // Sixteen minutes is more than the 15-minute session duration, so the next resume ends the
        // old session and starts a new one.
        backgroundFor(Duration.ofMinutes(16));
        screen.resume();
        // Idling the main looper runs the posted work, so the recorder holds all three session
        // callbacks before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(3, host.recorder.calls.size());
        assertEquals("sessionStart", host.recorder.calls.get(0));
        // The end call carries the length after sessionEnd:. The start was moved back 10 + 10
        // minutes while the real foreground time is short, so the length lies between 20 and 21
        // minutes.
        long length = Long.parseLong(host.recorder.calls.get(1).substring("sessionEnd:".length()));
        assertTrue(String.valueOf(length), length >= Duration.ofMinutes(20).toMillis() && length < Duration.ofMinutes(21).toMillis());
        assertEquals("sessionStart", host.recorder.calls.get(2));

        List<String> stored = new ArrayList<>();
        // Each stored event becomes its name followed by its attribute JSON, so the session end
        // shows sessionLength as a number with the same length.
        for (EventsDataAccess.DbEvent event : new EventsDataAccess(host.app).getAllEvents()) {
            stored.add(event.getName() + event.getAttributes());
        }
        assertEquals("[sessionStarted[], sessionEnded[{\"key\":\"sessionLength\",\"type\":\"number\",\"value\":" + length
                + "}], sessionStarted[]]", stored.toString());
    }
}
