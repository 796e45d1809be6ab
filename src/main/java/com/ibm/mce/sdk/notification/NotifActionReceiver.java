/*
 * Handles the broadcast sent when a notification or one of its actions is tapped. It rebuilds the
 * payload map from the extras. It then runs the MceNotificationAction registered for the type, or,
 * when there is none, starts the default activity class named in the extras. Next it cancels the
 * source notification when its id is given, and last it broadcasts NOTIFICATION_ACTION feedback
 * with the type and the payload's value entry.
 */
package com.ibm.mce.sdk.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ibm.mce.sdk.api.Constants;
import com.ibm.mce.sdk.api.notification.MceNotificationAction;
import com.ibm.mce.sdk.api.notification.MceNotificationActionRegistry;
import com.ibm.mce.sdk.registration.DeliveryChannel;
import com.ibm.mce.sdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives the tap of a notification or of one of its actions: runs the action registered for its
 * type (or, with none, opens the app's default activity), removes the notification and sends
 * NOTIFICATION_ACTION.
 */
public class NotifActionReceiver extends BroadcastReceiver {
    private static final String TAG = "NotifActionReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // Without extras there is no type or payload, so no action runs and no feedback is sent.
        if (extras == null) {
            return;
        }
        String type = extras.getString(NotificationsUtility.ACTION_TYPE_EXTRA);
        Map<String, String> payload = new HashMap<String, String>();
        Bundle payloadBundle = extras.getBundle(NotificationsUtility.ACTION_PAYLOAD_EXTRA);
        if (payloadBundle != null) {
            for (String key : payloadBundle.keySet()) {
                // Only string values come through, because getString returns null for a key that
                // holds another type, so such a key maps to null.
                payload.put(key, payloadBundle.getString(key));
            }
        }
        MceNotificationAction action = MceNotificationActionRegistry.getNotificationAction(type);
        if (action != null) {
            Logger.d(TAG, "Running action of type " + type);
            action.handleAction(context, type, extras.getString(NotificationsUtility.ACTION_NAME_EXTRA),
                    extras.getString(NotificationsUtility.ATTRIBUTION_EXTRA), payload, true);
        } else {
            // With no handler for the type, the activity class and flags from the extras open the
            // app. Missing flags read as 0, and FLAG_ACTIVITY_NEW_TASK is always added because a
            // receiver's context has no activity task to start into.
            Class<?> defaultClass = (Class<?>) extras.getSerializable(Constants.Extra.NOTIF_ACTION_CLASS);
            Logger.d(TAG, "No action of type " + type + ", opening " + defaultClass);
            if (defaultClass != null) {
                context.startActivity(new Intent(context, defaultClass)
                        .addFlags(extras.getInt(Constants.Extra.NOTIF_ACTION_FLAGS) | Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
        // The notification id comes as a string and is parsed here; a value that isn't an integer
        // throws NumberFormatException, and the feedback below is then never sent.
        String sourceId = extras.getString(Constants.Notifications.SOURCE_NOTIF_ID_KEY);
        if (sourceId != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(Integer.parseInt(sourceId));
        }
        Bundle data = new Bundle();
        data.putLong(Constants.Feedback.EVENT_TIME_EXTRA, System.currentTimeMillis());
        data.putString(Constants.Feedback.PUSH_TYPE_EXTRA, Constants.Notifications.SIMPLE_NOTIFICATION_EVENT_TYPE);
        data.putString(Constants.Feedback.ACTION_TYPE_EXTRA, type);
        // Only the payload's "value" entry is reported, and it is null when the payload has no
        // such entry.
        data.putString(Constants.Feedback.ACTION_VALUE_EXTRA, payload.get("value"));
        DeliveryChannel.broadcastFeedback(context, Constants.Feedback.BroadcastAction.NOTIFICATION_ACTION, data, null);
    }
}
