package com.ibm.mce.sdk.api.notification;

/**
 * The MCE part of a push, handed to the actions.
 */
public interface MceNotificationPayload {

	String getAttribution();
}
