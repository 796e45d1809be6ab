package com.ibm.mce.sdk.notification;

import android.content.Context;

import com.ibm.mce.sdk.Preferences;
import com.ibm.mce.sdk.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The custom notification layouts of the app, by the name a campaign gives them.
 */
class NotificationPreferences extends Preferences {
    private static final String TAG = "NotificationPreferences";
    private static final String CUSTOM_LAYOUT = "customLayout_";

    static void setCustomNotificationLayout(Context context, String layoutName, NotificationsUtility.CustomLayout layout) {
        try {
            setString(context, CUSTOM_LAYOUT + layoutName, layout.toJSON().toString());
        } catch (JSONException e) {
            Logger.e(TAG, "Failed to store custom layout " + layoutName, e);
        }
    }

    /** The layout stored under the name, or null. */
    static NotificationsUtility.CustomLayout getCustomNotificationLayout(Context context, String layoutName) throws JSONException {
        String json = getString(context, CUSTOM_LAYOUT + layoutName, null);
        return json == null ? null : NotificationsUtility.CustomLayout.fromJSON(new JSONObject(json));
    }
}
