package com.ibm.mce.sdk.api;

import android.content.Context;
import android.os.Bundle;

import com.ibm.mce.sdk.SdkPreferences;
import com.ibm.mce.sdk.api.attribute.Attribute;
import com.ibm.mce.sdk.api.attribute.QueuedAttributesClient;
import com.ibm.mce.sdk.api.event.Event;
import com.ibm.mce.sdk.api.notification.NotificationsPreference;
import com.ibm.mce.sdk.api.registration.RegistrationClient;
import com.ibm.mce.sdk.attributes.AttributesClientImpl;
import com.ibm.mce.sdk.attributes.QueuedAttributesClientImpl;
import com.ibm.mce.sdk.events.EventsManager;
import com.ibm.mce.sdk.notification.NotificationsPreferenceImpl;
import com.ibm.mce.sdk.registration.DeliveryChannel;
import com.ibm.mce.sdk.registration.RegistrationClientImpl;
import com.ibm.mce.sdk.util.Logger;

import java.util.Collections;
import java.util.Date;
import java.util.concurrent.Executors;

/**
 * The SDK's entry point: its clients, its version, and the session tracking that the activity
 * lifecycle drives through handleOnResume and handleOnPause.
 */
public class MceSdk {
	public static final String COPYRIGHT = Constants.COPYRIGHT;
	private static final String TAG = "MceSdk";
	private static final String SDK_VERSION = "3.0.0";
	private static final String SESSION_EVENT_TYPE = "session";
	private static final String SESSION_LENGTH_ATTRIBUTE = "sessionLength";

	private static final RegistrationClientImpl REGISTRATION_CLIENT =
			new RegistrationClientImpl(Executors.newSingleThreadExecutor());
	private static final QueuedAttributesClient QUEUED_ATTRIBUTES_CLIENT = new QueuedAttributesClientImpl();
	private static final AttributesClientImpl ATTRIBUTES_CLIENT = new AttributesClientImpl();
	private static final NotificationsClient NOTIFICATIONS_CLIENT = new NotificationsClient();

	/** The notification settings of the SDK. */
	public static class NotificationsClient {
		private final NotificationsPreference preference = new NotificationsPreferenceImpl();

		public NotificationsPreference getNotificationsPreference() {
			return preference;
		}
	}

	public static String getSdkVerNumber() {
		return SDK_VERSION;
	}

	public static RegistrationClient getRegistrationClient() {
		return REGISTRATION_CLIENT;
	}

	/**
	 * @param direct true for the client that can also send at once (AttributesClientImpl), false
	 *               for the one that only queues.
	 */
	public static QueuedAttributesClient getAttributesClient(boolean direct) {
		return direct ? ATTRIBUTES_CLIENT : QUEUED_ATTRIBUTES_CLIENT;
	}

	public static NotificationsClient getNotificationsClient() {
		return NOTIFICATIONS_CLIENT;
	}

	/**
	 * An activity came to the front: a session starts when none is open, or when the open one
	 * stayed in the background longer than the session duration (that one ends first).
	 */
	public static synchronized void handleOnResume(Context context) {
		if (!SdkPreferences.isSessionTrackingEnabled(context)) {
			return;
		}
		endSessionIfExpired(context);
		if (SdkPreferences.getSessionStart(context) == 0) {
			long now = System.currentTimeMillis();
			SdkPreferences.setSessionStart(context, now);
			EventsManager.addEvent(context, new Event(SESSION_EVENT_TYPE, Constants.Session.SESSION_START_EVENT_NAME,
					new Date(now), Collections.<Attribute>emptyList(), null), false);
			Bundle data = new Bundle();
			data.putLong(Constants.Feedback.EVENT_TIME_EXTRA, now);
			DeliveryChannel.broadcastFeedback(context, Constants.Feedback.BroadcastAction.SESSION_START, data, null);
			Logger.d(TAG, "Session started");
		}
		SdkPreferences.setSessionPause(context, 0);
	}

	/** An activity left the front: the open session counts as paused from now. */
	public static synchronized void handleOnPause(Context context) {
		if (SdkPreferences.isSessionTrackingEnabled(context) && SdkPreferences.getSessionStart(context) != 0) {
			SdkPreferences.setSessionPause(context, System.currentTimeMillis());
		}
	}

	/**
	 * Ends the open session when the app has stayed in the background for longer than the session
	 * duration; the session lasted from its start to the pause.
	 */
	public static synchronized void endSessionIfExpired(Context context) {
		long start = SdkPreferences.getSessionStart(context);
		long pause = SdkPreferences.getSessionPause(context);
		if (start == 0 || pause == 0
				|| System.currentTimeMillis() - pause <= SdkPreferences.getSessionDuration(context)) {
			return;
		}
		long length = pause - start;
		SdkPreferences.setSessionStart(context, 0);
		SdkPreferences.setSessionPause(context, 0);
		EventsManager.addEvent(context, new Event(SESSION_EVENT_TYPE, Constants.Session.SESSION_END_EVENT_NAME,
				new Date(pause), Collections.singletonList(new Attribute(SESSION_LENGTH_ATTRIBUTE, Attribute.NUMBER, length)),
				null), false);
		Bundle data = new Bundle();
		data.putLong(Constants.Feedback.EVENT_TIME_EXTRA, start);
		data.putLong(Constants.Feedback.SESSION_LENGTH_EXTRA, length);
		DeliveryChannel.broadcastFeedback(context, Constants.Feedback.BroadcastAction.SESSION_END, data, null);
		Logger.d(TAG, "Session ended after " + length + " ms");
	}
}
