/*
 * Queues attribute set and delete requests as string maps and replays them later, when the queue
 * is triggered, with growing retry delays. addToQueue serializes the attributes or keys to JSON,
 * adds each flag only when it is true, tags the map with an action type and hands it to
 * AttributesQueueManager. On a trigger, onQueueTrigger dispatches on the action type, parses the
 * JSON back and calls the immediate methods of AttributesClientImpl; the success of the returned
 * result is the trigger's outcome. AttrBackOff supplies the delay used both for the alarm and as
 * the maximum age.
 */
package com.ibm.mce.sdk.attributes;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

import com.ibm.mce.sdk.alarm.BackOff;
import com.ibm.mce.sdk.api.MceSdk;
import com.ibm.mce.sdk.api.OperationResult;
import com.ibm.mce.sdk.api.attribute.Attribute;
import com.ibm.mce.sdk.queue.QueueManger;
import com.ibm.mce.sdk.registration.DeliveryChannelImpl;
import com.ibm.mce.sdk.util.Logger;
import com.ibm.mce.sdk.wi.QueueAlarmListener;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class AttributesQueueConsumer extends QueueAlarmListener {
	private static final String TAG = "AttributesIntentService";
	public static final String ATTRIBUTES_EXTRAS_KEY = "attributes";
	/**
	 * The channel and update flags are tested with containsKey, so only their presence matters;
	 * the stored "true" is never read.
	 */
	public static final String CHANNEL_ATTRIBUTES_FLAG_EXTRAS_KEY = "channels";
	public static final String UPDATE_ATTRIBUTES_FLAG_EXTRAS_KEY = "update";
	public static final String ATTRIBUTE_KEYS_EXTRAS_KEY = "keys";
	/**
	 * Stored in every queued map so that onQueueTrigger can tell a set from a delete.
	 */
	public static final String ATTRIBUTES_ACTION_TYPE = "ATTRIBUTES_ACTION_TYPE";
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Company\n5725E28, 5725S01, 5725I03\n\u05b2\u00a9 Copyright Example Company 2015, ${YEAR}.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Company.\n\n";

	public static enum AttributesActionType {
		SET_ATTRIBUTES, DELETE_ATTRIBUTES
	}

	/**
	 * Gives BackOff its delay steps in minutes, rising from 1 to 90 over nine entries; how a step
	 * is chosen lives in BackOff.
	 */
	private class AttrBackOff extends BackOff {

		AttrBackOff(Context context) {
			super(context);
		}

		@Override
		public long[] getBackOffTimeInMin() {
			return new long[] { 1, 1, 2, 5, 10, 20, 30, 60, 90 };
		}

		@Override
		public String getClassName() {
			return "AttrBackOff";
		}
	}

	public AttributesQueueConsumer() {
		super(AttributesQueueConsumer.class.getName());
	}

	/**
	 * Each call creates a fresh AttributesQueueManager and a new consumer. The consumer has no
	 * per-request fields, so the map alone describes the queued work.
	 */
	public static void addToQueue(Context context, List<Attribute> attributes, boolean isChannelAttribute, boolean isUpdateAttribute)
			throws JSONException {
		Map<String, String> attributesExtra = createAttributesExtra(attributes, isChannelAttribute, isUpdateAttribute);
		attributesExtra.put(ATTRIBUTES_ACTION_TYPE, AttributesActionType.SET_ATTRIBUTES.name());
		new AttributesQueueManager(context).add(new AttributesQueueConsumer(), attributesExtra);
	}

	/**
	 * Delete overload. The keys become a JSON array string, e.g. ["age","city"], stored under
	 * "keys".
	 */
	public static void addToQueue(Context context, List<String> keys, boolean isChannelAttribute) throws JSONException {
		Map<String, String> attributesDeletesExtra = createAttributesDeletesExtra(keys, isChannelAttribute);
		attributesDeletesExtra.put(ATTRIBUTES_ACTION_TYPE, AttributesActionType.DELETE_ATTRIBUTES.name());
		new AttributesQueueManager(context).add(new AttributesQueueConsumer(), attributesDeletesExtra);
	}

	/**
	 * deleteAttributes reads the CHANNEL_ATTRIBUTES_FLAG_EXTRAS_KEY flag. It is added only when
	 * true, because readers test presence.
	 */
	private static Map<String, String> createAttributesDeletesExtra(List<String> keys, boolean isChannelAttribute) throws JSONException {
		Map<String, String> extras = new HashMap<String, String>();
		extras.put(ATTRIBUTE_KEYS_EXTRAS_KEY, DeliveryChannelImpl.StringJson.toJSONArray(keys).toString());
		if (isChannelAttribute) {
			extras.put(CHANNEL_ATTRIBUTES_FLAG_EXTRAS_KEY, Boolean.TRUE.toString());
		}
		return extras;
	}

	/**
	 * Attributes become a JSON array string stored under "attributes", and each flag is added only
	 * when true. For example, channel=true with update=false yields the keys attributes and
	 * channels; the action type is added by the caller.
	 */
	public static Map<String, String> createAttributesExtra(List<Attribute> attributes, boolean isChannelAttribute, boolean isUpdateAttribute)
			throws JSONException {
		Map<String, String> extras = new HashMap<String, String>();
		extras.put(ATTRIBUTES_EXTRAS_KEY, AttributeJson.toJSONArray(attributes).toString());
		if (isChannelAttribute) {
			extras.put(CHANNEL_ATTRIBUTES_FLAG_EXTRAS_KEY, Boolean.TRUE.toString());
		}
		if (isUpdateAttribute) {
			extras.put(UPDATE_ATTRIBUTES_FLAG_EXTRAS_KEY, Boolean.TRUE.toString());
		}
		return extras;
	}

	/**
	 * A new AttrBackOff is built on every backoff call. Any progress kept between calls has to be
	 * held by BackOff itself, because this consumer keeps no backoff field.
	 */
	@Override
	public void cancelBackOff(Context context) {
		Logger.i(TAG, "Cancel attributes backoff");
		new AttrBackOff(context).resetBackOff();
	}

	/**
	 * Rebuilds the key list from the stored JSON array and calls deleteAttributesNow. The cast
	 * requires getAttributesClient(true) to return an AttributesClientImpl. A JSON parse error
	 * becomes a failed result with code -1 rather than an exception, so a malformed item reports
	 * failure to the queue.
	 */
	public OperationResult deleteAttributes(Context context, Map<String, String> extras) {
		OperationResult result;
		try {
			boolean isChannelAttributes = extras.containsKey(CHANNEL_ATTRIBUTES_FLAG_EXTRAS_KEY);
			String attributeKeysJSON = extras.get(ATTRIBUTE_KEYS_EXTRAS_KEY);
			List<String> keys = DeliveryChannelImpl.StringJson.fromJSONArray(new JSONArray(attributeKeysJSON));
			Logger.d(TAG, "Delete attributes will be sent to the server with isChannel = " + isChannelAttributes);
			AttributesClientImpl attributesClient = (AttributesClientImpl) MceSdk.getAttributesClient(true);
			result = attributesClient.deleteAttributesNow(context, keys, isChannelAttributes);
		} catch (MalformedURLException e) {
			Logger.e(TAG, "Error while updating attributes with MCE. Malformed update URL.", e);
			result = new OperationResult(false, -1, e.getMessage(), e);
		} catch (IOException e) {
			Logger.e(TAG, "Error while updating attributes with MCE", e);
			result = new OperationResult(false, -1, e.getMessage(), e);
		} catch (JSONException e) {
			result = new OperationResult(false, -1, e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Returns the current backoff delay as the maximum age, so the limit changes with the backoff
	 * step.
	 */
	@Override
	public long getMaxAge(Context context) {
		return getSchedulingInterval(context);
	}

	@Override
	public QueueManger getQueueManger(Context context) {
		return new AttributesQueueManager(context);
	}

	public long getSchedulingInterval(Context context) {
		return new AttrBackOff(context).getBackoffInMs();
	}

	@Override
	public void increaseBackOff(Context context) {
		Logger.i(TAG, "Increase attributes backoff");
		new AttrBackOff(context).increaseBackoff();
	}

	/**
	 * Dispatches on ATTRIBUTES_ACTION_TYPE. Null extras or an action matching neither name returns
	 * false. The boolean is what this listener reports for the trigger.
	 */
	@Override
	public boolean onQueueTrigger(Context context, Map<String, String> extras) {
		Logger.d(TAG, "Attributes onQueueTrigger was called");
		boolean isSuccess = false;
		if (extras != null) {
			String action = extras.get(ATTRIBUTES_ACTION_TYPE);
			Logger.d(TAG, "Attributes action type: " + action);
			if (action.equals(AttributesActionType.SET_ATTRIBUTES.name())) {
				OperationResult setResult = setAttributes(context, extras);
				isSuccess = setResult.isSuccess();
			} else if (action.equals(AttributesActionType.DELETE_ATTRIBUTES.name())) {
				OperationResult deleteResult = deleteAttributes(context, extras);
				isSuccess = deleteResult.isSuccess();
			}
		} else {
			Logger.e(TAG, "Extra is null in MCEAttributesListener.");
		}
		return isSuccess;
	}

	@Override
	public void scheduleAlarms(Context appContext, AlarmManager alarmMgr, PendingIntent alarmIntent, boolean noWait) {
		// With noWait the alarm is set for the present moment; otherwise it is set after the
		// current backoff delay. ELAPSED_REALTIME_WAKEUP counts from boot, includes time asleep,
		// and wakes the device when it fires.
		long scheduleInterval = noWait ? 0 : getSchedulingInterval(appContext);
		alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + scheduleInterval, alarmIntent);
		Logger.d(TAG, "Attributes service was scheduled with interval " + (scheduleInterval + SystemClock.elapsedRealtime()));
	}

	/**
	 * Mirrors deleteAttributes. It turns the stored array back into Attribute objects through
	 * AttributeJson and calls setAttributesNow, with both flags read by key presence.
	 */
	public OperationResult setAttributes(Context context, Map<String, String> extras) {
		OperationResult result;
		try {
			boolean isChannelAttributes = extras.containsKey(CHANNEL_ATTRIBUTES_FLAG_EXTRAS_KEY);
			boolean isUpdateAttribute = extras.containsKey(UPDATE_ATTRIBUTES_FLAG_EXTRAS_KEY);
			String attributesStringJSON = extras.get(ATTRIBUTES_EXTRAS_KEY);
			List<Attribute> attributes = AttributeJson.fromJSONArray(new JSONArray(attributesStringJSON));
			Logger.d(TAG, "Set attributes will be sent to the server with isChannel = " + isChannelAttributes + " & isUpdate = " + isUpdateAttribute);
			AttributesClientImpl attributesClient = (AttributesClientImpl) MceSdk.getAttributesClient(true);
			result = attributesClient.setAttributesNow(context, attributes, isChannelAttributes, isUpdateAttribute);
		} catch (MalformedURLException e) {
			Logger.e(TAG, "Error while updating attributes with MCE. Malformed update URL.", e);
			result = new OperationResult(false, -1, e.getMessage(), e);
		} catch (IOException e) {
			Logger.e(TAG, "Error while updating attributes with MCE", e);
			result = new OperationResult(false, -1, e.getMessage(), e);
		} catch (JSONException e) {
			result = new OperationResult(false, -1, e.getMessage(), e);
		}
		return result;
	}
}
