/*
 * Decodes one received intent per call. An intent without the SDK feedback action or without the
 * feedback key goes straight to onNonMceBroadcast. For the rest, the key is parsed to a
 * BroadcastAction, whose switch picks the handler method and pulls that action's values from the
 * extras bundle. Events and attributes operations arrive as JSON and are parsed back into objects
 * here, so malformed JSON surfaces as a JSONException to the caller.
 */
package com.ibm.mce.sdk.api.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ibm.mce.sdk.api.Constants;
import com.ibm.mce.sdk.api.attribute.AttributesOperation;
import com.ibm.mce.sdk.attributes.AttributeJson;
import com.ibm.mce.sdk.events.EventJson;
import com.ibm.mce.sdk.notification.NotificationsUtility;
import com.ibm.mce.sdk.registration.DeliveryChannelImpl;
import com.ibm.mce.sdk.util.Logger;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads a broadcast of the SDK (DeliveryChannel.broadcastFeedback) into the matching callback of a
 * handler: the FEEDBACK_KEY extra names the action and the BUNDLE_EXTRAS bundle holds its values.
 * Any other broadcast goes to onNonMceBroadcast.
 */
public class EventBroadcastUtil {
	private static final String TAG = "EventBroadcastUtil";

	public static void handleBroadcast(Context context, Intent intent, EventBroadcastHandler handler)
			throws JSONException {
		// The value must be the exact name of a BroadcastAction constant, because valueOf below
		// throws IllegalArgumentException for any other string.
		String feedback = intent.getStringExtra(Constants.Feedback.BROADCAST_KEY);
		if (!Constants.Feedback.BROADCAST_INTENT.equals(intent.getAction()) || feedback == null) {
			handler.onNonMceBroadcast(context, intent);
			return;
		}
		Bundle data = intent.getBundleExtra(Constants.Feedback.BUNDLE_EXTRAS);
		// An absent bundle becomes an empty one, so the getters below return their defaults (0 for
		// longs, null for strings) instead of failing on null.
		if (data == null) {
			data = new Bundle();
		}
		Logger.d(TAG, "SDK broadcast: " + feedback);
		switch (Constants.Feedback.BroadcastAction.valueOf(feedback)) {
			case MESSAGE_RECEIVED:
				handler.onMessage(context, NotificationsUtility.extractNotificationDetails(data), data);
				break;
			case ILLEGAL_MESSAGE_RECEIVED:
				// The illegal message's extras are copied into a fresh Intent with no action, so
				// the handler gets only the data.
				handler.onIllegalNotification(context, new Intent().putExtras(data));
				break;
			case SDK_REGISTERED:
				handler.onSdkRegistered(context);
				break;
			case SDK_REGISTRATION_CHANGED:
				handler.onSdkRegistrationChanged(context);
				break;
			case DELIVERY_CHANNEL_REGISTERED:
				handler.onDeliveryChannelRegistered(context);
				break;
			case SDK_ERROR:
				// The error id is read from the intent's own extras, not from the bundle that
				// holds every other value.
				handler.onC2dmError(context, intent.getStringExtra(Constants.Feedback.ERROR_ID_EXTRA));
				break;
			case SESSION_START:
				// A missing time reads as 0, which gives a Date at the epoch.
				handler.onSessionStart(context, new Date(data.getLong(Constants.Feedback.EVENT_TIME_EXTRA)));
				break;
			case SESSION_END:
				handler.onSessionEnd(context, new Date(data.getLong(Constants.Feedback.EVENT_TIME_EXTRA)),
						data.getLong(Constants.Feedback.SESSION_LENGTH_EXTRA));
				break;
			case NOTIFICATION_ACTION:
				handler.onNotificationAction(context, new Date(data.getLong(Constants.Feedback.EVENT_TIME_EXTRA)),
						data.getString(Constants.Feedback.PUSH_TYPE_EXTRA),
						data.getString(Constants.Feedback.ACTION_TYPE_EXTRA),
						data.getString(Constants.Feedback.ACTION_VALUE_EXTRA));
				break;
			case ATTRIBUTES_OPERATION:
				handler.onAttributesOperation(context, toAttributesOperation(data));
				break;
			case SEND_EVENTS:
				handler.onEventsSend(context,
						EventJson.fromJSONArray(new JSONArray(data.getString(Constants.Feedback.EVENTS_EXTRA))));
				break;
			// Only logged; the handler has no method for this action.
			case DELIVERY_CHANNEL_UNREGISTERED:
				Logger.d(TAG, "Delivery channel unregistered");
				break;
		}
	}

	private static AttributesOperation toAttributesOperation(Bundle data) throws JSONException {
		// The type string must name an AttributesOperation.Type constant, or valueOf throws.
		AttributesOperation.Type type = AttributesOperation.Type.valueOf(data.getString(Constants.Feedback.OPERATION_TYPE_EXTRA));
		String attributes = data.getString(Constants.Feedback.ATTRIBUTES_EXTRA);
		String keys = data.getString(Constants.Feedback.ATTRIBUTE_KEYS_EXTRA);
		// Each list stays null when its extra is absent, so a set or update usually yields null
		// keys and a delete yields null attributes.
		return new AttributesOperation(type,
				attributes == null ? null : AttributeJson.fromJSONArray(new JSONArray(attributes)),
				keys == null ? null : DeliveryChannelImpl.StringJson.fromJSONArray(new JSONArray(keys)));
	}
}
