/*
 * Receives the MCE SDK's callbacks for registration, messages, notification actions, attribute
 * operations, sent events and sessions. Each one is only written to the debug log under the shared
 * "SilverPopApp" tag. No state is kept and nothing is passed on, so each handler can be changed on
 * its own.
 */
package com.norlelia.silverpopapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ibm.mce.sdk.api.MceBroadcastReceiver;
import com.ibm.mce.sdk.api.attribute.AttributesOperation;
import com.ibm.mce.sdk.api.event.Event;
import com.ibm.mce.sdk.api.notification.NotificationDetails;

import java.util.Date;
import java.util.List;

public class NotificationReceiver extends MceBroadcastReceiver {

    private static final String TAG = "SilverPopApp";

    /**
     * Only the operation type is logged, not the attribute names or values.
     */
    @Override
    public void onAttributesOperation(Context context, AttributesOperation operation) {
        Log.d(TAG, "NotificationReceiver.onAttributesOperation() ---> Type: " + operation.getType());

    }

    /**
     * Only logs the error string; nothing here retries.
     */
    @Override
    public void onC2dmError(Context context, String error) {
        Log.d(TAG, "NotificationReceiver.onC2dmError() ---> arg1: " + error);

    }

    @Override
    public void onDeliveryChannelRegistered(Context context) {
        Log.d(TAG, "NotificationReceiver.onDeliveryChannelRegistered() ---> ");

    }

    /**
     * Logs the name and then the type of each event in the batch, in list order.
     */
    @Override
    public void onEventsSend(Context context, List<Event> events) {
        Log.d(TAG, "NotificationReceiver.onEventsSend() ---> ");

        // A null list is treated as empty, so no event lines are logged.
        int size = (events == null ? 0 : events.size());
        Event event = null;

        for (int idx = 0; idx < size; idx++) {
            event = events.get(idx);
            Log.d(TAG, "onEventsSend() ---> Name: " + event.getName());
            Log.d(TAG, "onEventsSend() ---> Name: " + event.getType());
        }
    }

    /**
     * Logs only the intent's MIME type, which is null for an intent that carries none.
     */
    @Override
    public void onIllegalNotification(Context context, Intent intent) {
        Log.d(TAG, "NotificationReceiver.onIllegalNotification() ---> Type: " + intent.getType());

    }

    /**
     * Only the message and subject are logged; the extras bundle is not read.
     */
    @Override
    public void onMessage(Context context, NotificationDetails notificationDetails, Bundle extras) {
        Log.d(TAG, "NotificationReceiver.onMessage() ---> Message: " + notificationDetails.getMessage());
        Log.d(TAG, "NotificationReceiver.onMessage() ---> Subject: " + notificationDetails.getSubject());
    }

    /**
     * Logs the scheme of the intent's data URI, which is null when the intent carries no data.
     */
    @Override
    public void onNonMceBroadcast(Context context, Intent intent) {
        Log.d(TAG, "NotificationReceiver.onNonMceBroadcast() ---> Message: " + intent.getScheme());
    }

    /**
     * The four action details are logged one per line as arg1 to arg4: date, push type, action
     * type and action value.
     */
    @Override
    public void onNotificationAction(Context context, Date date, String pushType, String actionType,
            String actionValue) {
        Log.d(TAG, "NotificationReceiver.onNotificationAction() ---> arg1: " + date);
        Log.d(TAG, "NotificationReceiver.onNotificationAction() ---> arg2: " + pushType);
        Log.d(TAG, "NotificationReceiver.onNotificationAction() ---> arg3: " + actionType);
        Log.d(TAG, "NotificationReceiver.onNotificationAction() ---> arg4: " + actionValue);
    }

    /**
     * Registration callbacks are only logged; nothing here reads the new registration details.
     */
    @Override
    public void onSdkRegistered(Context context) {
        Log.d(TAG, "NotificationReceiver.onSdkRegistered() ---> ");
    }

    @Override
    public void onSdkRegistrationChanged(Context context) {
        Log.d(TAG, "NotificationReceiver.onSdkRegistrationChanged() ---> ");
    }

    @Override
    public void onSessionEnd(Context context, Date sessionStart, long duration) {
        // arg1 is the start date of the session that ended and arg2 its duration, both as passed
        // by the SDK.
        Log.d(TAG, "NotificationReceiver.onSessionEnd() ---> arg1: " + sessionStart);
        Log.d(TAG, "NotificationReceiver.onSessionEnd() ---> arg2: " + duration);
    }

    /**
     * Only the session's start date is logged.
     */
    @Override
    public void onSessionStart(Context context, Date startDate) {
        Log.d(TAG, "NotificationReceiver.onSessionStart() ---> arg1: " + startDate);
    }

}
