/*
 * Replaces the Kony GCM receiver's handling of incoming broadcasts: registration intents go to the
 * inherited handleRegistration, and message intents become a single system notification. For a
 * message, the intent extras are read into parallel key and value arrays and copied into a map.
 * That map sets the notification text and decides whether a tap opens a URL or the app's own
 * GCM_MSG_VIEW activity. When the payload has a non-empty "mce" entry, its "alert" entry is parsed
 * as JSON for both the text and the url action; otherwise the "title" entry is used.
 */
package com.norlelia.silverpopapp;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.konylabs.gcm.KonyGCMBroadcastReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MyKonyGCMBroadcastReceiver extends KonyGCMBroadcastReceiver {

    private static final String TAG = "SilverPopApp";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "MyKonyGCMBroadcastReceiver.onReceive()---> START action: " + intent.getAction());

        // The super implementation is not called, so any action other than these two is ignored
        // apart from the log lines.
        if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
            handleRegistration(context, intent);
        } else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
            ArrayList<String[]> payload = null;
            Map<String, String> temp = new HashMap<String, String>();

            // Get the message from intent
            payload = getPushMessagePayload(context, intent);
            // Index 0 holds the keys and index 1 the values at matching positions. Both are null
            // when the intent has no extras, which the loop guard below allows for.
            String[] keys = payload.get(0);
            String[] vals = payload.get(1);
            String key = null;
            String val = null;

            for (int j = 0; keys != null && j < keys.length; j++) {
                key = keys[j];
                val = vals[j];

                Log.d(TAG, "MyKonyGCMBroadcastReceiver.getPushMessagePayload()---> key: " + key + "; val: " + val);
                temp.put(key, val);
            }

            // Passes the original intent as well, because the app-launch PendingIntent rebuilds
            // its extras from the intent rather than from this map.
            handlePushMessageNotification(context, intent, temp);
        }

        Log.d(TAG, "MyKonyGCMBroadcastReceiver.onReceive()---> END ");

    }

    private void handlePushMessageNotification(Context context, Intent intent, Map<String, String> payload) {
        Log.d(TAG, "MyKonyGCMBroadcastReceiver.handlePushMessageNotification()---> START ");

        // Looks up a drawable named "icon" in the app's own package at run time; getIdentifier
        // returns 0 if no such resource exists.
        int icon = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());

        String title = "IndusInd";
        // Both values come from the same map: desc is the text shown, and urlLink is non-null only
        // for a url notification action.
        String desc = getMessageDesc(payload);
        String urlLink = getNotificationWithUrlAction(payload);

        NotificationCompat.Builder notificationBuilder;
        PendingIntent contentIntent;
        Notification notification;
        NotificationManagerCompat nmc;

        notificationBuilder = new NotificationCompat.Builder(context);

        // Enable all default notification alerts, sound, etc.
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);

        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the latest message. This matches the fixed notification ID below. A url action's
        // link is opened instead.
        contentIntent = urlLink == null ? createPendingIntent(context, intent, 1) : createPendingIntent4URL(context, 1, urlLink);
        notificationBuilder.setSmallIcon(icon);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(desc);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setContentIntent(contentIntent);
        // BigTextStyle lets a long message expand in full instead of being cut to a single line.
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(desc));
        notification = notificationBuilder.build();

        nmc = NotificationManagerCompat.from(context);

        // A fixed ID, so each new message replaces the previous notification
        nmc.notify(1, notification);

        Log.d(TAG, "MyKonyGCMBroadcastReceiver.handlePushMessageNotification()---> END ");

    }

    /**
     * Starts from the "title" entry and replaces it with the alert's "message" only for mce
     * payloads. Example: with mce "1", title "Hi" and alert {"message":"Offer"}, the result is
     * "Offer". If the alert is not valid JSON or has no "message", the JSONException is logged and
     * "Hi" is kept. With no title and no mce, the result is null.
     */
    private String getMessageDesc(Map<String, String> payload) {
        Log.d(TAG, "MyKonyGCMBroadcastReceiver.getMessageDesc()---> START ");
        String retval;
        retval = payload.get("title");

        Log.d(TAG, "MyKonyGCMBroadcastReceiver.getMessageDesc()---> retval: "
                + retval);

        String mce = payload.get("mce");

        Log.d(TAG, "MyKonyGCMBroadcastReceiver.getMessageDesc()---> mce: "
                + mce);

        if (mce != null && mce.length() > 0) {
            String alert = payload.get("alert");

            Log.d(TAG, "MyKonyGCMBroadcastReceiver.getMessageDesc()---> alert: "
                    + alert);

            try {
                JSONObject alertObj = new JSONObject(alert);

                retval = alertObj.getString("message");
            } catch (JSONException e) {
                Log.d(TAG,
                        "MyKonyGCMBroadcastReceiver.getMessageDesc()---> EXCEPTION: " + e.getMessage());
                e.printStackTrace();
            }
        }

        Log.d(TAG, "MyKonyGCMBroadcastReceiver.getMessageDesc()---> retval: "
                + retval);

        return retval;
    }

    /**
     * Returns the link only when the mce alert holds a "notification-action" object whose "type"
     * is exactly "url" and whose "value" is not blank, as in
     * {"notification-action":{"type":"url","value":"..."}}. Any missing key makes the org.json
     * getters throw; the exception is caught and logged, and the result stays null.
     */
    private String getNotificationWithUrlAction(Map<String, String> payload) {
        Log.d(TAG,
                "MyKonyGCMBroadcastReceiver.getNotificationWithUrlAction()---> START ");
        String retval = null;
        String mce;
        String type;
        String value;
        String alert;
        JSONObject alertObj;
        JSONObject naObj;

        mce = payload.get("mce");

        Log.d(TAG,
                "MyKonyGCMBroadcastReceiver.getNotificationWithUrlAction()---> mce: "
                        + mce);

        if (mce != null && mce.length() > 0) {

            alert = payload.get("alert");

            Log.d(TAG,
                    "MyKonyGCMBroadcastReceiver.getNotificationWithUrlAction()---> alert: "
                            + alert);

            try {
                alertObj = new JSONObject(alert);

                // Read the "notification-action" object
                naObj = alertObj.getJSONObject("notification-action");

                if (naObj != null) {
                    type = naObj.getString("type");

                    Log.d(TAG,
                            "MyKonyGCMBroadcastReceiver.getNotificationWithUrlAction()---> type: "
                                    + type);

                    if (type != null && type.equals("url")) {
                        value = naObj.getString("value");

                        // A value made only of spaces counts as empty, so no URL intent is built
                        // for it.
                        if (value != null && value.trim().length() > 0) {
                            retval = value;
                        }
                    }
                }
            } catch (JSONException e) {
                Log.d(TAG,
                        "MyKonyGCMBroadcastReceiver.getNotificationWithUrlAction()---> EXCEPTION: " + e.getMessage());
                e.printStackTrace();
            }

        }

        Log.d(TAG,
                "MyKonyGCMBroadcastReceiver.getNotificationWithUrlAction()---> retval: "
                        + retval);

        return retval;
    }

    /**
     * Copies each extra into two same-length arrays in the bundle's key order, reading every value
     * with getString, so a non-String extra yields a null value. Example: extras mce and alert
     * give keys ["mce","alert"] with their string values at the same indexes. With no extras both
     * entries are null, but the returned list still has exactly two entries.
     */
    private ArrayList<String[]> getPushMessagePayload(Context context, Intent intent) {
        final ArrayList<String[]> payload = new ArrayList<String[]>(2);
        String[] keys = null;
        String[] values = null;

        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            Set<String> keySet = bundle.keySet();
            if (keySet != null && !keySet.isEmpty()) {
                Iterator<String> itKeys = keySet.iterator();

                if (itKeys.hasNext()) {
                    keys = new String[keySet.size()];
                    values = new String[keySet.size()];
                }

                String key = null;
                int idx = 0;

                if (keys != null && values != null) {
                    while (itKeys.hasNext()) {
                        key = itKeys.next();
                        if (key != null) {
                            keys[idx] = key;
                            values[idx++] = bundle.getString(key);
                        }
                    }
                }

            }
        }

        Log.d(TAG, "MyKonyGCMBroadcastReceiver.getPushMessagePayload()---> Printing keys ... ");
        // Keys go in first and values second, and every caller depends on these positions.
        payload.add(keys);
        printStringArray(keys);

        Log.d(TAG, "MyKonyGCMBroadcastReceiver.getPushMessagePayload()---> Printing values ... ");
        payload.add(values);
        printStringArray(values);

        return payload;
    }

    /**
     * Rebuilds the raw extras instead of using the parsed map. It hands them to the target
     * activity under "push-notification-msg", as the "push-msg-keys" and "push-msg-values" string
     * arrays.
     */
    private PendingIntent createPendingIntent(Context context, Intent intent, int requestCode) {
        Intent pushIntent = null;

        ArrayList<String[]> payload = getPushMessagePayload(context, intent);
        String[] keys = payload.get(0);
        String[] values = payload.get(1);

        Bundle pushBundle = new Bundle();

        pushBundle.putStringArray("push-msg-keys", keys);
        pushBundle.putStringArray("push-msg-values", values);

        pushIntent = new Intent();
        pushIntent.putExtra("push-notification-msg", pushBundle);

        String pkgName = context.getPackageName();

        // The action is derived from the running package name, so package a.b gives
        // a.b.GCM_MSG_VIEW. An activity in the app must declare that action with the DEFAULT
        // category to receive the tap.
        pushIntent.setAction(pkgName + ".GCM_MSG_VIEW");
        pushIntent.addCategory("android.intent.category.DEFAULT");

        // The request code is copied into the extras so the opened activity can tell which
        // PendingIntent started it.
        pushIntent.putExtra("requestCode", requestCode);

        return PendingIntent.getActivity(context, requestCode, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Opens the link in whichever app handles ACTION_VIEW for its URI.
     */
    private PendingIntent createPendingIntent4URL(Context context, int requestCode, String urlLink) {
        final Intent resultIntent = new Intent(Intent.ACTION_VIEW);
        resultIntent.setData(Uri.parse(urlLink));
        return PendingIntent.getActivity(context, requestCode,
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void printStringArray(String[] strings) {
        // A null array counts as empty, so it logs nothing.
        int size = (strings == null ? 0 : strings.length);

        for (int idx = 0; idx < size; idx++) {
            Log.d(TAG, "MyKonyGCMBroadcastReceiver.printStringArray()---> String: " + strings[idx]);
        }
    }
}
