/*
 * Records what the SDK hands a notification action so a test can read it back afterwards. It keeps
 * the options given to init, answers true to every display check, and appends one colon-joined
 * line to the handled list for each handled action.
 */
package com.ibm.mce.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ibm.mce.sdk.api.notification.MceNotificationAction;
import com.ibm.mce.sdk.api.notification.NotificationDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** A notification action that records what it is handed. */
public class RecordingAction implements MceNotificationAction {
    /**
     * Null until init runs; a later init call replaces the earlier value.
     */
    public JSONObject initOptions;
    /**
     * One entry per handleAction call, in call order.
     */
    public final List<String> handled = new ArrayList<>();

    @Override
    public void init(Application application, JSONObject initOptions) {
        this.initOptions = initOptions;
    }

    @Override
    public boolean shouldDisplayNotification(Context context, NotificationDetails details, Bundle bundle) {
        return true;
    }

    @Override
    public void handleAction(Context context, String type, String name, String attribution,
            Map<String, String> payload, boolean fromNotification) {
        // Joins type, name, the payload's "value" and attribution in that order, so type "custom",
        // name "Open", value "card" and attribution "a1" give "custom:Open:card:a1". A payload
        // without "value" puts the text null in that slot.
        handled.add(type + ":" + name + ":" + payload.get("value") + ":" + attribution);
    }
}
