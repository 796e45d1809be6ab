package com.ibm.mce.sdk.api.notification;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.Map;

import org.json.JSONObject;

/**
 * The code that runs a notification action of one type, registered in
 * MceNotificationActionRegistry under that type.
 */
public interface MceNotificationAction {

	/** Called once with the plugin's "initOptions" when the action is loaded from a plugin file. */
	void init(Application application, JSONObject initOptions);

	/** Whether a push whose tap runs this action is shown at all. */
	boolean shouldDisplayNotification(Context context, NotificationDetails notificationDetails, Bundle sourceBundle);

	/** Runs the action for a tap. */
	void handleAction(Context context, String type, String name, String attribution,
			Map<String, String> payload, boolean fromNotification);
}
