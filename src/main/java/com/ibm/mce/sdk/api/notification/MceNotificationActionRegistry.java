package com.ibm.mce.sdk.api.notification;

import java.util.HashMap;
import java.util.Map;

/**
 * The notification actions of the app, by type.
 */
public class MceNotificationActionRegistry {

	private static final Map<String, MceNotificationAction> ACTIONS = new HashMap<String, MceNotificationAction>();

	public static synchronized void registerNotificationAction(String type, MceNotificationAction action) {
		ACTIONS.put(type, action);
	}

	/** The action registered for the type, or null. */
	public static synchronized MceNotificationAction getNotificationAction(String type) {
		return ACTIONS.get(type);
	}
}
