/*
 * Receives ADM callbacks and routes them into the SDK: incoming messages and new registration ids
 * go to a fresh DeliveryChannel, while registration errors and unregistration are reported as
 * feedback broadcasts. The nested receiver links ADM's broadcasts to this handler class.
 */
package com.ibm.mce.sdk.adm;

import android.content.Intent;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;
import com.ibm.mce.sdk.api.Constants;
import com.ibm.mce.sdk.registration.DeliveryChannel;
import com.ibm.mce.sdk.registration.RegistrationQueueManger;
import com.ibm.mce.sdk.util.Logger;

/**
 * Receives ADM events from push service.
 */
public class AdmMessageHandler extends ADMMessageHandlerBase {
	public static final String COPYRIGHT = Constants.COPYRIGHT; 
	
	/* Internal SDK tag for ADM logs. */
	private static final String TAG = AdmMessageHandler.class.getName();
	
	public AdmMessageHandler() {
		super(AdmMessageHandler.class.getName());
	}

	// receive the message and pass it on to the delivery channel
	protected void onMessage(Intent intent) {				
		// A new DeliveryChannel is built per message, so no state is kept between calls.
		final DeliveryChannel deliveryChannel = new DeliveryChannel();
		deliveryChannel.handleReceivedMessages(getApplicationContext(), intent);
	}
	

	@Override
	protected void onRegistered(String registrationId) {
		DeliveryChannel deliveryChannel = new DeliveryChannel();
		deliveryChannel.handleOnRegistrationEvent(getApplicationContext(), registrationId);
	}

	@Override
	protected void onRegistrationError(String errorId) {
		// The ADM error id is sent as the error extra, with no bundle of extras.
		DeliveryChannel.broadcastFeedback(getApplicationContext(), Constants.Feedback.BroadcastAction.SDK_ERROR, null, errorId);
	}

	@Override
	protected void onUnregistered(String registrationId) {
		Logger.i(TAG, "---- Unregistered successfully with ADM. ----");
		DeliveryChannel.broadcastFeedback(getApplicationContext(), Constants.Feedback.BroadcastAction.DELIVERY_CHANNEL_UNREGISTERED, null, null);
		// After unregistering, the registration queue is told that registration failed.
		RegistrationQueueManger registrationQueueManger = new RegistrationQueueManger(getApplicationContext());
		registrationQueueManger.failed();
	}

	public static class MessageAlertReceiver extends ADMMessageReceiver {
		public MessageAlertReceiver() {
			// Passing this handler class makes ADM route what the receiver gets to
			// AdmMessageHandler.
			super(AdmMessageHandler.class);
		}
	}
	
}
