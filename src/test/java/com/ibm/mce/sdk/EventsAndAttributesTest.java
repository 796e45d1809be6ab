/*
 * Robolectric tests that drive the events and attributes paths of the SDK end to end through the
 * SdkHost rule. Events are stored even while unregistered and later flushed by the events alarm.
 * Attribute operations travel through a persisted queue to the host's server. A refused operation
 * backs off, stays queued and is retried. Each test calls startRegistered before it expects
 * traffic. Queued work finishes off the test thread, so the tests wait on server state with
 * host.await instead of asserting at once.
 */
package com.ibm.mce.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.mce.sdk.api.MceSdk;
import com.ibm.mce.sdk.api.OperationResult;
import com.ibm.mce.sdk.api.attribute.Attribute;
import com.ibm.mce.sdk.api.attribute.AttributesOperation;
import com.ibm.mce.sdk.api.attribute.QueuedAttributesClient;
import com.ibm.mce.sdk.api.event.Event;
import com.ibm.mce.sdk.attributes.AttributesClientImpl;
import com.ibm.mce.sdk.attributes.AttributesQueueConsumer;
import com.ibm.mce.sdk.events.EventsAlarmListener;
import com.ibm.mce.sdk.events.EventsDataAccess;
import com.ibm.mce.sdk.events.EventsManager;
import com.ibm.mce.sdk.registration.PhoneHomeManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventsAndAttributesTest {

    @Rule
    public SdkHost host = new SdkHost();

    /**
     * Builds a custom event with one attribute, screen=home, and attribution campaign-7; the first
     * test reads both back from the server's JSON.
     */
    private static Event event(String name) {
        return new Event("custom", name, new Date(), Collections.singletonList(new Attribute("screen", "home")), "campaign-7");
    }

    @Test
    public void storedEventsAreSentByTheEventsListenerAndRemoved() throws Exception {
        // Before registration addEvent fails with the message Not Registered, yet the event is
        // still kept in the local store, so one row is found.
        OperationResult unregistered = EventsManager.addEvent(host.app, event("opened"), true);
        assertFalse(unregistered.isSuccess());
        assertEquals("Not Registered", unregistered.getMessage());
        assertEquals(1, new EventsDataAccess(host.app).getAllEvents().size());

        host.startRegistered("appkey-1", "sender-1");
        // After registering, a second event is added with false as the third argument; the alarm
        // listener then starts the flush that runServices carries out.
        EventsManager.addEvent(host.app, event("clicked"), false);
        new EventsAlarmListener().onAlarm(host.app);
        host.runServices();
        // Both stored events arrive, including the one from before registration, so index 1 holds
        // the clicked event; afterwards the store is empty and the recorder saw a send of two
        // events.
        assertEquals(2, host.server.events().size());
        assertEquals("clicked", host.server.events().get(1).getString("name"));
        assertEquals("campaign-7", host.server.events().get(1).getString("attribution"));
        assertEquals("home", host.server.events().get(1).getJSONArray("attributes").getJSONObject(0).getString("value"));
        assertTrue(new EventsDataAccess(host.app).getAllEvents().isEmpty());
        assertTrue(host.recorder.calls.contains("events:2"));

        // No runServices call is needed here: the event sent with sendEvent is already third on
        // the server when the next line checks.
        assertTrue(EventsManager.sendEvent(host.app, event("now")).isSuccess());
        assertEquals("now", host.server.events().get(2).getString("name"));
    }

    @Test
    public void attributeOperationsReachTheServerThroughTheQueue() throws Exception {
        // The setUserAttributes call made before startRegistered is expected to be dropped, which
        // the later check on the first server request confirms.
        QueuedAttributesClient client = MceSdk.getAttributesClient(false);
        // Not registered: the call is dropped.
        client.setUserAttributes(host.app, Collections.singletonList(new Attribute("tier", "gold")));

        host.startRegistered("appkey-1", "sender-1");
        String userId = host.details().getUserId();
        client.setUserAttributes(host.app, Arrays.asList(new Attribute("tier", "gold"), new Attribute("city", "Pune")));
        // Each step waits until the server shows its effect, because queued operations are
        // processed asynchronously.
        host.await("set", () -> host.server.userAttributes(userId).size() == 2);
        client.updateChannelAttributes(host.app, Collections.singletonList(new Attribute("optIn", Attribute.BOOLEAN, true)));
        host.await("update", () -> Boolean.TRUE.equals(
                host.server.channels().get(host.details().getChannelId()).attributes.get("optIn")));
        client.deleteUserAttributes(host.app, Collections.singletonList("tier"));
        host.await("delete", () -> !host.server.userAttributes(userId).containsKey("tier"));

        assertTrue(host.recorder.calls.toString(), host.recorder.calls.containsAll(Arrays.asList(
                "attributes:setUserAttributes", "attributes:updateChannelAttributes", "attributes:deleteUserAttributes")));
        // The recorder keeps each call's value at the same index as its name, so indexOf finds the
        // operation passed with the delete callback.
        AttributesOperation deleted = (AttributesOperation) host.recorder.values.get(host.recorder.calls.indexOf("attributes:deleteUserAttributes"));
        assertEquals(Collections.singletonList("tier"), deleted.getKeys());
        // The first request the server saw carries no attributes, so the unregistered call never
        // went out.
        assertFalse(host.server.requests().toString(), host.server.requests().get(0).contains("attributes"));

        // Calls made back to back reach the server in the order they were made.
        int requests = host.server.requests().size();
        // Twenty updates of one key are sent back to back; the final value is 20 only if the queue
        // keeps their order, even once all twenty requests have arrived.
        for (int visits = 1; visits <= 20; visits++) {
            client.updateUserAttributes(host.app, Collections.singletonList(new Attribute("visits", String.valueOf(visits))));
        }
        host.await("updates", () -> host.server.requests().size() == requests + 20);
        assertEquals("20", host.server.userAttributes(userId).get("visits"));
    }

    @Test
    public void aRefusedOperationStaysQueuedAndGetsThroughAfterTheBackOff() throws Exception {
        host.startRegistered("appkey-1", "sender-1");
        String channelId = host.details().getChannelId();
        // The server gave the channel another user: the old user's channel is answered 404.
        host.server.changeUser(channelId);
        List<Attribute> attributes = Collections.singletonList(new Attribute("tier", "gold"));
        // setAttributesNow returns the server's answer to the caller, here a 404 because the
        // channel's user changed.
        OperationResult refused = ((AttributesClientImpl) MceSdk.getAttributesClient(true))
                .setAttributesNow(host.app, attributes, true, false);
        assertFalse(refused.isSuccess());
        assertEquals(404, refused.getResponseCode());

        // The same operation through the queued client fails too; the test waits until
        // AttrBackOff_Index reads 1 and checks that the operation is still in queue_attributes.
        MceSdk.getAttributesClient(true).setChannelAttributes(host.app, attributes);
        host.await("back-off", () -> Preferences.getInt(host.app, "AttrBackOff_Index", 0) == 1);
        assertTrue(Preferences.getString(host.app, "queue_attributes", "").contains("tier"));

        // Phone home stores the user the server knows; once the back-off has passed, the retry
        // gets through.
        assertTrue(PhoneHomeManager.phoneHome(host.app));
        // passBackOff with the attributes consumer lets the retry run now; after it succeeds the
        // queue is stored as an empty JSON array.
        host.passBackOff(new AttributesQueueConsumer(), "attributes");
        host.await("retry", () -> "gold".equals(host.server.channels().get(channelId).attributes.get("tier")));
        assertEquals("[]", Preferences.getString(host.app, "queue_attributes", ""));

        // A server that does not answer fails the operation too.
        host.server.stop();
        MceSdk.getAttributesClient(true).setUserAttributes(host.app, attributes);
        // Waits for the back-off index to read 1 once more, this time from a failed connection
        // rather than an error status.
        host.await("back-off without a server", () -> Preferences.getInt(host.app, "AttrBackOff_Index", 0) == 1);
    }
}
