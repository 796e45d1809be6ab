/*
 * Drives the SDK's registration under Robolectric against the loopback server that the SdkHost
 * rule starts for each test. The tests cover the first registration, later starts with a new app
 * key or a lost push id, phone-home and timezone updates, and a registration that fails while the
 * server is down and then succeeds on its retry. Each test starts the SDK, then either polls with
 * host.await or drains started services with host.runServices. It then compares the server's
 * channel record with the client's RegistrationDetails, stored Preferences and pending alarms.
 */
package com.ibm.mce.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;

import com.ibm.mce.sdk.api.MceSdk;
import com.ibm.mce.sdk.api.registration.RegistrationDetails;
import com.ibm.mce.sdk.events.EventsAlarmListener;
import com.ibm.mce.sdk.registration.PhoneHomeIntentService;
import com.ibm.mce.sdk.registration.PhoneHomeManager;
import com.ibm.mce.sdk.registration.RegistrationClientImpl;
import com.ibm.mce.sdk.registration.RegistrationIntentService;
import com.ibm.mce.sdk.session.SessionTrackingIntentService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;

import standin.mce.MceServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Rule
    public SdkHost host = new SdkHost();

    /**
     * Counts the recorded server requests that equal the given "METHOD path" text exactly. A test
     * takes a count as a baseline and later waits for it to rise, for example from 1 to 2 when a
     * second PUT to the same path arrives.
     */
    private long requests(String request) {
        return host.server.requests().stream().filter(request::equals).count();
    }

    @Test
    public void firstStartRegistersWithTheServerAndThePushService() throws Exception {
        // The rule's fresh start means no channel id and no push registration before start is
        // called.
        RegistrationDetails before = host.details();
        assertNull(before.getChannelId());
        assertFalse(before.isPushRegistered());

        host.startRegistered("appkey-1", "sender-1");
        RegistrationDetails details = host.details();
        // Looks up the server's record by the channel id that the client stored, so both sides
        // must agree on that id for the lookups below to work.
        MceServer.Channel channel = host.server.channels().get(details.getChannelId());
        assertEquals(details.getUserId(), channel.userId);
        assertEquals("appkey-1", channel.appKey);
        JSONObject update = channel.registration;
        assertEquals(details.getPushToken(), update.getString("registrationId"));
        assertTrue(update.getBoolean("isPushEnabled"));
        // The token carries the sender id passed to start, which ties it to the push registration
        // for "sender-1".
        assertTrue(details.getPushToken().startsWith("push-sender-1-"));
        // The whole call list is the failure message, so a missing broadcast shows what arrived
        // instead.
        assertTrue(host.recorder.calls.toString(), host.recorder.calls.contains("registered"));
        assertTrue(host.recorder.calls.contains("channelRegistered"));
        // The delivery channel registration, answered by the push service, leaves the queue.
        assertEquals("[]", Preferences.getString(host.app, "queue_registration", ""));
        // Phone home, events and sessions are scheduled once registered.
        List<String> scheduled = new ArrayList<>();
        // Collects the target class of every pending alarm; containsAll lets other alarms exist
        // alongside the three checked.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(host.app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            scheduled.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        assertTrue(scheduled.toString(), scheduled.containsAll(Arrays.asList(PhoneHomeIntentService.class.getName(),
                EventsAlarmListener.class.getName(), SessionTrackingIntentService.class.getName())));
    }

    @Test
    public void laterStartsUpdateTheRegistration() {
        host.startRegistered("appkey-1", "sender-1");
        long putsUnderOldKey = requests("PUT /3.0/registration/gcm/appkey-1");

        // A new process with another app key: the update goes out under the old key.
        ShadowBuild.setModel("Model B");
        // A new client instance acts as a new process. Runnable::run as its executor runs every
        // task it is given at once on the test thread.
        new RegistrationClientImpl(Runnable::run).start(host.app, "appkey-2", "sender-1");
        // Waits for a PUT under the old key beyond the baseline; it proves the update was
        // addressed by the previous key, not by "appkey-2".
        host.await("update", () -> requests("PUT /3.0/registration/gcm/appkey-1") > putsUnderOldKey);
        // The stored key still switches to the new one.
        assertEquals("appkey-2", MceSdk.getRegistrationClient().getAppKey(host.app));
        // The changed device attribute is sent as a channel attributes update.
        host.await("device attributes", () -> "Model B".equals(
                host.server.channels().get(host.details().getChannelId()).attributes.get("deviceModel")));

        // A lost push registration id registers with the push service again.
        Preferences.remove(host.app, "gcmRegistrationId");
        // With the stored push id removed, the next start must obtain a new one.
        new RegistrationClientImpl(Runnable::run).start(host.app, "appkey-2", "sender-1");
        // This push registration goes out under "appkey-2", the key stored since the last start.
        host.await("push registration", () -> requests("PUT /3.0/registration/gcm/appkey-2") > 0);
    }

    @Test
    public void phoneHomeStoresChangedIdsAndTimezoneUpdates() {
        host.startRegistered("appkey-1", "sender-1");
        String channelId = host.details().getChannelId();
        // With nothing changed on the server, a successful phone home raises no
        // registrationChanged broadcast.
        assertTrue(PhoneHomeManager.phoneHome(host.app));
        assertFalse(host.recorder.calls.contains("registrationChanged"));

        String newUser = host.server.changeUser(channelId);
        assertTrue(PhoneHomeManager.phoneHome(host.app));
        // The new user id shows only after the services started by the phone home have run.
        host.runServices();
        assertEquals(newUser, host.details().getUserId());
        assertTrue(host.recorder.calls.contains("registrationChanged"));

        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // Queues the timezone update directly instead of waiting for a system timezone broadcast.
        RegistrationIntentService.addToQueue(host.app, RegistrationIntentService.RegistrationType.TIMEZONE_UPDATE);
        host.runServices();
        assertEquals("Asia/Kolkata", host.server.channels().get(channelId).timezoneId);
    }

    @Test
    public void aRegistrationMadeWhileTheServerIsDownCompletesAfterTheBackOff() throws Exception {
        // Stopping the server first makes the first registration attempt fail.
        host.server.stop();
        MceSdk.getRegistrationClient().start(host.app, "appkey-1", "sender-1");
        // A back-off index of 1 marks exactly one failed attempt.
        host.await("failed registration", () -> Preferences.getInt(host.app, "RegBackOff_Index", 0) == 1);
        assertNull(host.details().getChannelId());
        assertFalse(PhoneHomeManager.phoneHome(host.app));
        // The retry is set for after the back-off.
        assertEquals(1, shadowOf(host.app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
        assertTrue(Preferences.getString(host.app, "queue_registration", "").contains("SDK_REGISTRATION"));

        // The server runs again; once the back-off has passed, the retry registers the device.
        host.startServer();
        // Shifts the queued task times back by the listener's maximum age and fires its alarm,
        // since the queue reads the real clock.
        host.passBackOff(new RegistrationIntentService(), "registration");
        host.await("registration after the back-off", () -> host.details().isPushRegistered()
                && host.server.requests().contains("PUT /3.0/registration/gcm/appkey-1"));
        MceServer.Channel channel = host.server.channels().get(host.details().getChannelId());
        assertEquals(host.details().getUserId(), channel.userId);
        assertEquals("[]", Preferences.getString(host.app, "queue_registration", ""));
    }
}
