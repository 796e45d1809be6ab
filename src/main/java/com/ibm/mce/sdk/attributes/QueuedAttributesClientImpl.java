/*
 * Offers a public client that sets, updates and deletes user or channel attributes by handing the
 * work to the persistent queue instead of calling the server. Each public method calls one of two
 * private helpers with a fixed pair of flags. Each helper drops the call, with only a debug log,
 * when the registration lacks a user or channel id; otherwise it enqueues through
 * AttributesQueueConsumer.addToQueue on one shared background thread. JSON errors while enqueueing
 * are logged on that thread and do not reach the caller.
 */
package com.ibm.mce.sdk.attributes;

import android.content.Context;

import com.ibm.mce.sdk.api.MceSdk;
import com.ibm.mce.sdk.api.attribute.Attribute;
import com.ibm.mce.sdk.api.attribute.QueuedAttributesClient;
import com.ibm.mce.sdk.api.registration.RegistrationDetails;
import com.ibm.mce.sdk.util.Logger;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;

public class QueuedAttributesClientImpl implements QueuedAttributesClient {
	private static final String TAG = "AttributesClient";
	/**
	 * Static, so every instance shares one thread, and a single-thread executor runs tasks one at
	 * a time in submission order.
	 */
	private static final Executor ATTRIBUTE_OPERATIONS_EXECUTOR = Executors.newSingleThreadExecutor();
	public final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Company\n5725E28, 5725S01, 5725I03\n\u05b2\u00a9 Copyright Example Company 2015, ${YEAR}.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Company.\n\n";


	/**
	 * Registration is checked on the caller's thread; the call is then enqueued on the one
	 * operations thread, so calls reach the queue in the order they were made.
	 */
	private void deleteAttributes(final Context context, final List<String> attributeKeys, final boolean channel) {
		Logger.d(TAG, "SDK delete attributes was called with channel = " + channel);
		RegistrationDetails details = MceSdk.getRegistrationClient().getRegistrationDetails(context);
		// Returns without queuing when either id is missing, and the caller gets no signal that
		// this happened.
		if ((details.getUserId() == null) || (details.getChannelId() == null)) {
			Logger.d(TAG, "User id or channel id are missing. Delete attributes was canceled");
		} else {
			ATTRIBUTE_OPERATIONS_EXECUTOR.execute(new Runnable() {

				@Override
				public void run() {
					try {
						// Runs on the executor thread after deleteAttributes has returned, so the
						// caller's list is read here; changing that list in the meantime changes
						// what is queued.
						AttributesQueueConsumer.addToQueue(context, attributeKeys, channel);
						Logger.d(TAG, "Attributes service was initialized with delete attributes");
					} catch (JSONException e) {
						Logger.e(TAG, "JSON error while creating attribute keys", e);
					}
				}
			});
		}
	}

	/**
	 * Works like the delete helper: registration is checked at once, then enqueueing runs on the
	 * shared thread. The update flag is stored with the item and decides between PUT and POST when
	 * the item is replayed.
	 */
	private void setAttributes(final Context context, final List<Attribute> attributes, final boolean channel, final boolean update) {
		Logger.d(TAG, "SDK set attributes was called with channel = " + channel + " & update = " + update);
		RegistrationDetails details = MceSdk.getRegistrationClient().getRegistrationDetails(context);
		if ((details.getUserId() == null) || (details.getChannelId() == null)) {
			Logger.d(TAG, "User id or channel id are missing. Set attributes was canceled");
		} else {
			ATTRIBUTE_OPERATIONS_EXECUTOR.execute(new Runnable() {

				@Override
				public void run() {
					try {
						AttributesQueueConsumer.addToQueue(context, attributes, channel, update);
						Logger.d(TAG, "Attributes service was initialized with set attributes");
					} catch (JSONException e) {
						Logger.e(TAG, "JSON error while creating attributes", e);
					}
				}
			});
		}
	}

	@Override
	public void deleteChannelAttributes(Context context, List<String> attributeKeys) throws JSONException {
		deleteAttributes(context, attributeKeys, true);
	}

	@Override
	public void deleteUserAttributes(Context context, List<String> attributeKeys) throws JSONException {
		deleteAttributes(context, attributeKeys, false);
	}

	/**
	 * The four set methods pass (channel, update) as (true, false), (false, false), (true, true)
	 * and (false, true) in the order declared. Serialization happens on the executor, so the
	 * declared JSONException never reaches the caller.
	 */
	@Override
	public void setChannelAttributes(Context context, List<Attribute> attributes) throws JSONException {
		setAttributes(context, attributes, true, false);
	}

	@Override
	public void setUserAttributes(Context context, List<Attribute> attributes) throws JSONException {
		setAttributes(context, attributes, false, false);
	}

	@Override
	public void updateChannelAttributes(Context context, List<Attribute> attributes) throws JSONException {
		setAttributes(context, attributes, true, true);
	}

	@Override
	public void updateUserAttributes(Context context, List<Attribute> attributes) throws JSONException {
		setAttributes(context, attributes, false, true);
	}
}
