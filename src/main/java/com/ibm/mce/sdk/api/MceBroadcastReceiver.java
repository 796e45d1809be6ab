package com.ibm.mce.sdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ibm.mce.sdk.api.attribute.AttributesOperation;
import com.ibm.mce.sdk.api.broadcast.EventBroadcastHandler;
import com.ibm.mce.sdk.api.broadcast.EventBroadcastUtil;
import com.ibm.mce.sdk.api.event.Event;
import com.ibm.mce.sdk.api.notification.NotificationDetails;
import com.ibm.mce.sdk.util.Logger;

import java.util.Date;
import java.util.List;

/**
 * Broadcast receiver that provides a set of special callback methods specific to Marketing Cloud Engagement.
 * Applications can extend their broadcast receiver from this class to get access to these callback methods.
 *
 */
public abstract class MceBroadcastReceiver extends BroadcastReceiver implements EventBroadcastHandler {

	/**
	 * Standard copyright notice text.
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Ltd.\n5725E28, 5725S01, 5725I03\n\u05b2\u00a9 Copyright Northwind Ltd. 2015, ${YEAR}.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Ltd.\n\n";
	/**
	 * Used only for errors thrown while dispatching in onReceive.
	 */
	private static final String TAG = "MceBroadcastReceiver";
	
	/**
	 * This method is called for attribute operations.
	 * @param context Android Context.
	 * @param attrOp Attribute operation (set or delete) with set of key:value pairs
	 */
	@Override
	public abstract void onAttributesOperation(Context context, AttributesOperation attrOp);
	
	/**
	 * This method is called if there is a C2DM error for the device.
	 * 
	 * @param context Android Context.
	 * @param c2dmError The C2DM error message.
	 */
	@Override
	public abstract void onC2dmError(Context context, String c2dmError);

	/*
	 * This method is called when the SDK registration changes.
	 */
	@Override
	public abstract void onSdkRegistrationChanged(Context context);
	
	
	/*
	 * This method is called when the SDK is registered.
	 */
	@Override
	public abstract void onSdkRegistered(Context context);
	
	/**
	 * This method is called when a device has been registered with the MCE.
	 * 
	 * @param context Android Context.
	 */
	@Override
	public abstract void onDeliveryChannelRegistered(Context context);
	
	/**
	 * This method is called when events are sent to MCE.
	 * 
	 * @param context Android Context.
	 * @param events The list of events sent by the device.
	 */
	@Override
	public abstract void onEventsSend(Context context, List<Event> events);
	
	/**
	 * This method is called when a session has started.
	 * 
	 * @param context Android Context.
	 * @param date The session start time.
	 */
	@Override
	public abstract void onSessionStart(Context context,
			Date date);
	
	/**
	 * This method is called when a session has ended.
	 * 
	 * @param context Android Context.
	 * @param sessionStart The start time of the session.
	 * @param duration The length of time the session lasted.
	 */
	@Override
	public abstract void onSessionEnd(Context context,
			Date sessionStart, long duration);
	
	/**
	 * This method is called when an illegal notification is received by the device.
	 * 
	 * @param context Android Context.
	 * @param notificationIntent The notification Intent.
	 */
	@Override
	public abstract void onIllegalNotification(Context context,
			Intent notificationIntent);
	
	/**
	 * This message is called when the app receives a notification. This is not
	 * necessarily when the notification was tapped but a message has been
	 * received for the application.
	 * 
	 * @param context Android Context.
	 * @param notification The Notification received by the device.
	 * @param bundle The notification extras.
	 */
	@Override
	public abstract void onMessage(final Context context,
			final NotificationDetails notification, final Bundle bundle);
	

	/**
	 * This method is called when the application receives a broadcast Intent other 
	 * than the MCE belonging Intents.
	 * 
	 * @param context Android Context.
	 * @param intent The Intent that was sent
	 */
	@Override
	public abstract void onNonMceBroadcast(Context context, Intent intent);
	
	
	/**
	 * This method is called when a MceNotificationAction extended action starts. 
	 * 
	 * @param context Android Context.
	 * @param notificationDate The notification date
	 * @param type notificationRecipeAction type corresponding with the action that launched
	 * @param id notificationRecipeAction Id corresponding with the action that launched
	 * @param value notificationRecipeAction value corresponding with the action that launched
	 *
	 */
	@Override
	public abstract void onNotificationAction(Context context, Date notificationDate, String type, String id, String value);
	
	/**
	 * Dispatch goes through EventBroadcastUtil with this receiver as the handler, so the
	 * subclass's implementations of the abstract callbacks above receive the events.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// ensure the receiver will ignore all intents with null or no action
		if (intent != null && intent.getAction() != null) {
			// Throwable is caught so that any exception or error from the handler or a subclass
			// callback is logged. Without this, an exception escaping onReceive would end the app
			// process.
			try {
				EventBroadcastUtil.handleBroadcast(context, intent, this);
			} catch (Throwable throwable) {
				// After logging, the broadcast is dropped. Nothing is retried or rethrown.
				Logger.e(TAG, "Unexpected error", throwable);
			}
		}
	}

	
}
