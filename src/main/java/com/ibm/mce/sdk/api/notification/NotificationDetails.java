package com.ibm.mce.sdk.api.notification;

/**
 * What a push shows: subject, message, the action of a tap, the expanded part and its flags.
 */
public interface NotificationDetails {

	Action getAction();

	String getSubject();

	String getMessage();

	Expandable getExpandable();

	boolean isSensitive();

	boolean isHighPriority();

	MceNotificationPayload getMceNotificationPayload();
}
