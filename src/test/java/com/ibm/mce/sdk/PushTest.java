/*
 * Robolectric tests of push handling. A payload with an alert JSON and an mce JSON is delivered
 * through PushService.send, the SDK shows a notification, and its action runs the handler
 * registered for the action type. Further tests cover a sender other than the registered one, an
 * alert that is not JSON, notification preferences and custom layouts applied by
 * NotificationsUtility, and registration and intent handling of the ADM channel. Counts leave out,
 * by title, the notifications posted by the app's own receiver.
 */
package com.ibm.mce.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.ibm.mce.sdk.adm.AdmDeliveryChannel;
import com.ibm.mce.sdk.adm.AdmMessageHandler;
import com.ibm.mce.sdk.api.MceSdk;
import com.ibm.mce.sdk.api.notification.MceNotificationActionRegistry;
import com.ibm.mce.sdk.api.notification.NotificationsPreference;
import com.ibm.mce.sdk.notification.NotificationsUtility;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.push.PushService;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public SdkHost host = new SdkHost();

    /**
     * Alert with a subject, a message and an expandable text whose single action has type
     * recorded, name Open offer and value offer-7; the first test expects these to reach the
     * handler in that order.
     */
    private static final String ALERT = "{\"subject\":\"Offer\",\"message\":\"Ten percent off\","
            + "\"expandable\":{\"type\":\"text\",\"value\":\"All week long\",\"expandable-actions\":"
            + "[{\"type\":\"recorded\",\"name\":\"Open offer\",\"value\":\"offer-7\"}]}}";

    /**
     * Builds the extras of a push: the given alert string plus an mce JSON whose attribution,
     * campaign-9, the action handler receives.
     */
    private static Bundle push(String alert) {
        Bundle data = new Bundle();
        data.putString("alert", alert);
        data.putString("mce", "{\"attribution\":\"campaign-9\"}");
        return data;
    }

    /**
     * Runs the queued services after sending, so the push has been handled before the caller
     * asserts.
     */
    private void deliver(String senderId, Bundle data) {
        PushService.send(host.app, senderId, data);
        host.runServices();
    }

    /** The SDK's notifications: the app's own push receiver shows each push too, titled IndusInd. */
    private List<Notification> shown() {
        List<Notification> shown = new ArrayList<>();
        for (Notification notification : notifications().getAllNotifications()) {
            // Only an exact title match is excluded, so notifications with no title are kept.
            if (!"IndusInd".equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                shown.add(notification);
            }
        }
        return shown;
    }

    private ShadowNotificationManager notifications() {
        // Robolectric's shadow of the NotificationManager, which keeps the posted notifications
        // for inspection.
        return shadowOf(host.app.getSystemService(NotificationManager.class));
    }

    @Test
    public void aPushIsShownAndItsActionRunsTheRegisteredHandler() throws Exception {
        host.startRegistered("appkey-1", "sender-1");
        RecordingAction action = new RecordingAction();
        // Registered under recorded, the type the alert's action names, so tapping that action
        // reaches this handler.
        MceNotificationActionRegistry.registerNotificationAction("recorded", action);

        deliver("sender-1", push(ALERT));
        List<Notification> shown = shown();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("Offer", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ten percent off", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("All week long", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // The action button is titled with the action type, recorded, not with the action's name.
        assertEquals("recorded", notification.actions[0].title.toString());
        assertTrue(host.recorder.calls.contains("message:Offer"));

        // Sending the action's PendingIntent and idling the main looper runs the handler, which
        // gets the type, name, value and the attribution from mce; afterwards the notification is
        // gone.
        notification.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[recorded:Open offer:offer-7:campaign-9]", action.handled.toString());
        assertTrue(host.recorder.calls.toString(), host.recorder.calls.contains("action:recorded:offer-7"));
        assertTrue(shown().isEmpty());
    }

    @Test
    public void pushesFromOtherSendersAreIgnoredAndBadOnesReported() {
        host.startRegistered("appkey-1", "sender-1");
        // The push comes from sender-2 while the registration is for sender-1, so nothing is shown
        // and no message callback fires.
        deliver("sender-2", push(ALERT));
        assertTrue(shown().isEmpty());
        assertFalse(host.recorder.calls.contains("message:Offer"));

        // From the registered sender but with an alert that is not JSON: nothing is shown and the
        // recorder gets illegal.
        deliver("sender-1", push("not json"));
        assertTrue(shown().isEmpty());
        assertTrue(host.recorder.calls.contains("illegal"));
    }

    @Test
    public void notificationPreferencesAndCustomLayoutsApply() throws Exception {
        // The preferences are set first, and showNotification is called directly, without going
        // through delivery.
        NotificationsPreference preference = MceSdk.getNotificationsClient().getNotificationsPreference();
        preference.setIcon(host.app, android.R.drawable.ic_dialog_info);
        preference.setSoundEnabled(host.app, true);
        preference.setVibrateEnabled(host.app, true);
        preference.setVibrationPattern(host.app, new long[] {0, 100, 200});
        preference.setLightsEnabled(host.app, true);
        // The second value of the lights array, 500, becomes ledOnMS below.
        preference.setLights(host.app, new int[] {0xff00ff00, 500, 1500});

        NotificationsUtility.showNotification(host.app,
                push("{\"subject\":\"PIN\",\"message\":\"Your code\",\"sensitive\":true,\"highPriority\":true}"));
        Notification plain = notifications().getAllNotifications().get(0);
        assertEquals(android.R.drawable.ic_dialog_info, plain.getSmallIcon().getResId());
        assertTrue((plain.defaults & Notification.DEFAULT_SOUND) != 0);
        // vibrate[2] is the third value of the pattern, 200.
        assertEquals(200, plain.vibrate[2]);
        assertEquals(500, plain.ledOnMS);
        // sensitive gives secret visibility and highPriority gives maximum priority.
        assertEquals(Notification.VISIBILITY_SECRET, plain.visibility);
        assertEquals(Notification.PRIORITY_MAX, plain.priority);

        int layout = com.fss.indus.R.layout.fragment_pin_activity_component;
        // Registers the layout under the name banner; an alert whose custom expandable names
        // banner gets it as its big content view.
        NotificationsUtility.setCustomLayout(host.app, "banner", layout, 0, 0, null, null);
        NotificationsUtility.showNotification(host.app,
                push("{\"subject\":\"Sale\",\"expandable\":{\"type\":\"custom\",\"value\":\"banner\"}}"));
        assertEquals(2, notifications().getAllNotifications().size());
        Notification custom = null;
        // Picks the notification titled Sale by scanning the whole list, so the test does not
        // depend on its order.
        for (Notification shown : notifications().getAllNotifications()) {
            custom = "Sale".equals(shown.extras.getString(Notification.EXTRA_TITLE)) ? shown : custom;
        }
        assertNotNull(custom.bigContentView);
        assertEquals(layout, custom.bigContentView.getLayoutId());

        // A layout name never set shows nothing.
        NotificationsUtility.showNotification(host.app,
                push("{\"subject\":\"Sale\",\"expandable\":{\"type\":\"custom\",\"value\":\"unknown\"}}"));
        // The count stays at two, so no notification was posted for the unknown layout.
        assertEquals(2, notifications().getAllNotifications().size());
    }

    @Test
    public void admRegistersAndHandsOnItsIntents() {
        // register returns false here, yet once the services run a push token is stored, the id
        // starts with adm- and the recorder saw the channel registration.
        assertFalse(new AdmDeliveryChannel().register(host.app));
        host.runServices();
        String admId = MceSdk.getRegistrationClient().getRegistrationDetails(host.app).getPushToken();
        assertTrue(admId, new AdmDeliveryChannel().getRegistrationIdInternal(host.app).startsWith("adm-"));
        assertTrue(host.recorder.calls.contains("channelRegistered"));

        // Read before the intents are sent, so the expected back-off index can be given relative
        // to it.
        int backOff = Preferences.getInt(host.app, "RegBackOff_Index", 0);
        // Three intents go to AdmMessageHandler: an error, a message with the RECEIVE action
        // carrying push extras, and an unregistered notice; runServices handles all three.
        host.app.startService(new Intent(host.app, AdmMessageHandler.class).putExtra("error", "SERVICE_NOT_AVAILABLE"));
        host.app.startService(new Intent("com.amazon.device.messaging.intent.RECEIVE").setClass(host.app, AdmMessageHandler.class)
                .putExtras(push("{\"subject\":\"From ADM\",\"message\":\"Hello\"}")));
        host.app.startService(new Intent(host.app, AdmMessageHandler.class).putExtra("unregistered", "adm-1"));
        host.runServices();
        assertTrue(host.recorder.calls.toString(), host.recorder.calls.contains("error:SERVICE_NOT_AVAILABLE"));
        assertTrue(host.recorder.calls.contains("message:From ADM"));
        // Unregistered: the registration queue backs off.
        assertEquals(backOff + 1, Preferences.getInt(host.app, "RegBackOff_Index", 0));
    }
}
