package com.ibm.mce.sdk;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.ibm.mce.sdk.api.Constants;
import com.ibm.mce.sdk.api.Endpoint;
import com.ibm.mce.sdk.api.MceBroadcastReceiver;
import com.ibm.mce.sdk.api.MceSdk;
import com.ibm.mce.sdk.api.attribute.AttributesOperation;
import com.ibm.mce.sdk.api.event.Event;
import com.ibm.mce.sdk.api.notification.NotificationDetails;
import com.ibm.mce.sdk.api.registration.RegistrationDetails;
import com.ibm.mce.sdk.registration.RegistrationClientImpl;
import com.ibm.mce.sdk.wi.QueueAlarmListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.mce.MceServer;

/**
 * Plays the system's part for the push SDK under Robolectric: the SDK's server stand-in on
 * loopback with the SDK's Endpoint pointed at it, the services the SDK starts run as the system
 * runs them, and a MceBroadcastReceiver that records the SDK's broadcasts.
 */
public class SdkHost extends ExternalResource {

    public final Application app = RuntimeEnvironment.getApplication();
    public final Recorder recorder = new Recorder();
    public MceServer server;

    /** Records each callback as "name:value". */
    public static class Recorder extends MceBroadcastReceiver {
        public final List<String> calls = new ArrayList<>();
        public final List<Object> values = new ArrayList<>();

        private void record(String call, Object value) {
            calls.add(call);
            values.add(value);
        }

        @Override public void onAttributesOperation(Context c, AttributesOperation op) { record("attributes:" + op.getType(), op); }
        @Override public void onC2dmError(Context c, String error) { record("error:" + error, error); }
        @Override public void onSdkRegistrationChanged(Context c) { record("registrationChanged", null); }
        @Override public void onSdkRegistered(Context c) { record("registered", null); }
        @Override public void onDeliveryChannelRegistered(Context c) { record("channelRegistered", null); }
        @Override public void onEventsSend(Context c, List<Event> events) { record("events:" + events.size(), events); }
        @Override public void onSessionStart(Context c, Date date) { record("sessionStart", date); }
        @Override public void onSessionEnd(Context c, Date start, long duration) { record("sessionEnd:" + duration, start); }
        @Override public void onIllegalNotification(Context c, Intent intent) { record("illegal", intent); }
        @Override public void onMessage(Context c, NotificationDetails details, Bundle bundle) { record("message:" + details.getSubject(), details); }
        @Override public void onNonMceBroadcast(Context c, Intent intent) { record("other", intent); }
        @Override public void onNotificationAction(Context c, Date date, String type, String id, String value) {
            record("action:" + id + ":" + value, date);
        }
    }

    @Override
    protected void before() throws Throwable {
        if (app.getClass() == Application.class) {
            // Each test of the SDK alone is a new process: its registration client builds its
            // settings anew. (An app's application has started the SDK already.)
            Field properties = RegistrationClientImpl.class.getDeclaredField("mceProperties");
            properties.setAccessible(true);
            properties.set(MceSdk.getRegistrationClient(), null);
        }
        startServer();
        app.registerReceiver(recorder, new IntentFilter(Constants.Feedback.BROADCAST_INTENT));
    }

    @Override
    protected void after() {
        awaitSdkStarts();
        server.stop();
    }

    /**
     * Waits until the SDK's own thread has run the starts queued on it. Every test of the JVM
     * shares that thread; Robolectric drops the pending shared-preferences writes between tests,
     * and a start still waiting for one of them would wait for ever, with every later start
     * behind it. So no test may end with a start running: each one under the app (whose
     * IndusApplication starts the SDK) or the SDK calls this at its end.
     */
    public static void awaitSdkStarts() {
        try {
            Field executor = RegistrationClientImpl.class.getDeclaredField("lifecycleEventsExecutor");
            executor.setAccessible(true);
            CountDownLatch done = new CountDownLatch(1);
            ((Executor) executor.get(MceSdk.getRegistrationClient())).execute(done::countDown);
            assertTrue("The SDK's start did not finish", done.await(10, TimeUnit.SECONDS));
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts a server stand-in and points the SDK's Endpoint at it. */
    public void startServer() throws IOException {
        server = MceServer.start();
        Endpoint.getInstance().setCustomEndpoint(server.baseUrl());
    }

    /**
     * Lets the listener's back-off pass: the times that the tasks of its queue hold move that far
     * into the past (the queue reads the wall clock, which a test can't move), and its alarm fires.
     */
    public void passBackOff(QueueAlarmListener listener, String queue) throws JSONException {
        JSONArray tasks = new JSONArray(Preferences.getString(app, "queue_" + queue, "[]"));
        for (int i = 0; i < tasks.length(); i++) {
            JSONObject task = tasks.getJSONObject(i);
            for (Iterator<String> names = task.keys(); names.hasNext(); ) {
                String name = names.next();
                if (!name.equals("id") && !name.equals("extra")) {
                    task.put(name, task.getLong(name) - listener.getMaxAge(app));
                }
            }
        }
        Preferences.setString(app, "queue_" + queue, tasks.toString());
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(listener.getClass().getName())) {
                alarms.fireAlarm(alarm);
            }
        }
    }

    /** Runs the services that were started, as the system does, until none is left. */
    public void runServices() {
        for (int round = 0; round < 100; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) {
                return;
            }
            try {
                Class<? extends Service> serviceClass =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Service service = Robolectric.buildService(serviceClass, intent).create().get();
                serviceClass.getMethod("onHandleIntent", Intent.class).invoke(service, intent);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError("Service of " + intent + " failed", e);
            }
        }
    }

    /** Runs what the SDK starts, while its own threads work, until the condition holds. */
    public void await(String what, BooleanSupplier condition) {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (System.nanoTime() < deadline) {
            runServices();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("Timed out waiting for " + what + ": " + server.requests() + " " + recorder.calls);
    }

    public RegistrationDetails details() {
        return MceSdk.getRegistrationClient().getRegistrationDetails(app);
    }

    /** Starts the SDK as an app does and waits until its registration carries the push id. */
    public void startRegistered(String appKey, String senderId) {
        MceSdk.getRegistrationClient().start(app, appKey, senderId);
        await("registration", () -> details().getChannelId() != null && details().isPushRegistered()
                && server.requests().contains("PUT /3.0/registration/gcm/" + appKey));
    }
}
