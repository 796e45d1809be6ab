/*
 * Runs the app as its manifest starts it and checks the user-visible paths. These are the
 * application's SDK start and custom action, the main screen's three buttons and menu, and the
 * buttons driving push registration, SDK registration and attribute upload. Further tests cover
 * the app's own push receiver building one notification, a tapped custom action opening
 * MainActivity, and the attribution wrapper keeping one id. Helpers read the app's tagged log
 * through ShadowLog, launch the launcher activity, and find buttons by position. Most tests first
 * wait on host.await for the SDK's channel id, because the application starts the SDK on its own.
 */
package com.norlelia.silverpopapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.Button;

import com.appsflyer.AppsFlyerLib;
import com.fss.indus.R;
import com.ibm.mce.sdk.SdkHost;
import com.ibm.mce.sdk.api.MceSdk;
import com.ibm.mce.sdk.api.notification.MceNotificationActionRegistry;
import com.ibm.mce.sdk.gcm.Gcm;
import com.wellato.appsflyer.KonyAppsFlyerWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

import standin.push.PushService;

/** The app as its manifest starts it: IndusApplication, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Rule
    public SdkHost host = new SdkHost();

    /**
     * Gathers the messages that Robolectric captured under the app's log tag, in logging order.
     */
    private static List<String> appLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SilverPopApp")) {
            lines.add(item.msg);
        }
        return lines;
    }

    /**
     * Matches a substring of any captured line, not a whole line.
     */
    private static boolean logged(String text) {
        return appLog().stream().anyMatch(line -> line.contains(text));
    }

    private MainActivity launch() {
        Intent launcher = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /**
     * Reaches a button by its position in the first child of the content view, so reordering the
     * layout changes which button each index finds.
     */
    private static Button button(MainActivity activity, int index) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (Button) ((ViewGroup) content.getChildAt(0)).getChildAt(index);
    }

    @Test
    public void appStartRegistersTheSdkAndTheCustomAction() {
        assertTrue(host.app instanceof IndusApplication);
        host.await("registration", () -> host.details().getChannelId() != null);
        // The channel's app key on the server is the one the application started the SDK with.
        assertEquals("YOUR_MCE_APP_KEY", host.server.channels().get(host.details().getChannelId()).appKey);
        host.await("onSdkRegistered", () -> logged("onSdkRegistered"));
        assertTrue(MceNotificationActionRegistry.getNotificationAction("custom") instanceof LaunchCustomAction);
    }

    @Test
    public void mainScreenShowsItsButtonsAndMenu() {
        MainActivity activity = launch();
        assertEquals("Register With GCM", button(activity, 0).getText().toString());
        assertEquals("Register With IBM", button(activity, 1).getText().toString());
        assertEquals("Send Attributes", button(activity, 2).getText().toString());
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals("Settings", menu.getItem(0).getTitle().toString());
        // The settings item counts as handled.
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
    }

    @Test
    public void theButtonsRegisterAndSendTheAttributes() {
        host.await("registration", () -> host.details().getChannelId() != null);
        MainActivity activity = launch();
        // The first button registers with the push service; the token's prefix carries the sender
        // id the app uses.
        button(activity, 0).performClick();
        String pushId = Gcm.getRegistrationId(host.app);
        assertTrue(pushId, pushId.startsWith("push-YOUR_GCM_SENDER_ID-"));

        // The second button registers with the SDK; the wait ends when the server's registrationId
        // equals that token.
        button(activity, 1).performClick();
        host.await("registration with the push id", () -> host.server.channels().get(host.details().getChannelId())
                .registration.optString("registrationId").equals(pushId));

        String userId = host.details().getUserId();
        // The third button sends user attributes; the test waits for FirstName, then checks the
        // other values sent with it.
        button(activity, 2).performClick();
        host.await("attributes", () -> "Tester-1008".equals(host.server.userAttributes(userId).get("FirstName")));
        Map<String, Object> attributes = host.server.userAttributes(userId);
        assertEquals("1001", attributes.get("CustomerID"));
        assertEquals("98661002", attributes.get("MobileNo"));
        host.await("onAttributesOperation", () -> logged("onAttributesOperation() ---> Type: setUserAttributes"));
        // A second click sends changed values; the wait is for the CustomerID they should carry.
        button(activity, 2).performClick();
        host.await("second attributes", () -> "1009".equals(host.server.userAttributes(userId).get("CustomerID")));
    }

    /**
     * Reads the arguments as key, value pairs, so push("title", "X") adds one extra. An odd count
     * makes the last key's value index fall outside the array.
     */
    private static Intent push(String... extras) {
        Intent intent = new Intent(PushService.RECEIVE);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /**
     * Reads the notification with id 1. The size check below shows that each receipt replaces the
     * one before.
     */
    private Notification shownByTheApp() {
        return shadowOf(host.app.getSystemService(NotificationManager.class)).getNotification(1);
    }

    @Test
    public void theAppsPushReceiverShowsOneIndusIndNotification() {
        // Calls the receiver directly rather than through a broadcast.
        MyKonyGCMBroadcastReceiver receiver = new MyKonyGCMBroadcastReceiver();
        // The title is always "IndusInd", and the text is the alert's message.
        receiver.onReceive(host.app, push("mce", "{}", "alert", "{\"message\":\"Your statement is ready\"}"));
        assertEquals("IndusInd", shownByTheApp().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your statement is ready", shownByTheApp().extras.getString(Notification.EXTRA_TEXT));
        // A url action opens its link.
        receiver.onReceive(host.app, push("mce", "{}", "alert",
                "{\"message\":\"Rates\",\"notification-action\":{\"type\":\"url\",\"value\":\"https://bank.example/rates\"}}"));
        assertEquals("https://bank.example/rates", shadowOf(shownByTheApp().contentIntent).getSavedIntent().getDataString());

        // Without the SDK extras, the title extra becomes the text.
        receiver.onReceive(host.app, push("title", "Offer of the day"));
        assertEquals("Offer of the day", shownByTheApp().extras.getString(Notification.EXTRA_TEXT));
        // An alert that is not JSON leaves the title; no extras at all leave no text.
        receiver.onReceive(host.app, push("title", "Fallback", "mce", "{}", "alert", "not json"));
        assertEquals("Fallback", shownByTheApp().extras.getString(Notification.EXTRA_TEXT));
        // An intent with no extras leaves the text null.
        receiver.onReceive(host.app, push());
        assertNull(shownByTheApp().extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, shadowOf(host.app.getSystemService(NotificationManager.class)).size());

        // A registration intent stores its id in the "kony.gcm" preferences.
        receiver.onReceive(host.app, new Intent(PushService.REGISTRATION).putExtra("registration_id", "push-42"));
        assertEquals("push-42", host.app.getSharedPreferences("kony.gcm", 0).getString("registration_id", null));
    }

    @Test
    public void aCustomActionTapOpensTheMainActivity() throws Exception {
        host.await("registration", () -> host.details().getChannelId() != null);
        Bundle data = new Bundle();
        data.putString("alert", "{\"subject\":\"Your card\",\"message\":\"Open the app\","
                + "\"notification-action\":{\"type\":\"custom\",\"name\":\"Open\",\"value\":\"card\"}}");
        // Delivers through the test push service to the app's sender id; runServices then lets the
        // SDK build the notification.
        PushService.send(host.app, "YOUR_GCM_SENDER_ID", data);
        host.runServices();
        Notification shown = null;
        // Keeps the last notification titled "Your card".
        for (Notification notification : shadowOf(host.app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            shown = "Your card".equals(notification.extras.getString(Notification.EXTRA_TITLE)) ? notification : shown;
        }
        // Sending the content intent acts as the tap; idling the main looper delivers it.
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(logged("onNotificationAction() ---> arg3: custom"));
    }

    @Test
    public void theAttributionWrapperTracksAndKeepsItsId() {
        // Starting the tracker records the key it tracked in the "appsflyer" preferences.
        KonyAppsFlyerWrapper.startAppsFlyerTracker("apple-app-id");
        assertEquals("YOUR_APPSFLYER_DEV_KEY", host.app.getSharedPreferences("appsflyer", 0).getString("trackedKey", null));
        // The id matches the library's UID and stays the same on a second call.
        String id = KonyAppsFlyerWrapper.getAppsFlyerId();
        assertEquals(id, AppsFlyerLib.getAppsFlyerUID(host.app));
        assertEquals(id, KonyAppsFlyerWrapper.getAppsFlyerId());
    }
}
