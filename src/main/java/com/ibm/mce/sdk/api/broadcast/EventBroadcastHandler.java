/*
 * Receives the SDK's feedback broadcasts after EventBroadcastUtil has turned each action name and
 * its extras bundle into typed values, one method per action. Intents that are not SDK feedback go
 * to onNonMceBroadcast. The delivery-channel-unregistered action has no method here; the util only
 * logs it.
 */
package com.ibm.mce.sdk.api.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ibm.mce.sdk.api.attribute.AttributesOperation;
import com.ibm.mce.sdk.api.event.Event;
import com.ibm.mce.sdk.api.notification.NotificationDetails;

import java.util.Date;
import java.util.List;

/**
 * The callbacks that EventBroadcastUtil calls for the SDK's broadcasts.
 */
public interface EventBroadcastHandler {

	void onAttributesOperation(Context context, AttributesOperation attrOp);

	void onC2dmError(Context context, String c2dmError);

	void onSdkRegistrationChanged(Context context);

	void onSdkRegistered(Context context);

	void onDeliveryChannelRegistered(Context context);

	void onEventsSend(Context context, List<Event> events);

	void onSessionStart(Context context, Date date);

	/**
	 * sessionStart is the broadcast's event time; duration is in milliseconds, counted from the
	 * start to the moment the app went to the background.
	 */
	void onSessionEnd(Context context, Date sessionStart, long duration);

	void onIllegalNotification(Context context, Intent notificationIntent);

	void onMessage(Context context, NotificationDetails notification, Bundle bundle);

	void onNonMceBroadcast(Context context, Intent intent);

	void onNotificationAction(Context context, Date notificationDate, String type, String id, String value);
}
