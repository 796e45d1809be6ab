/*
 * Notification action that lets every notification display. When an action fires, it starts
 * MainActivity in the configured package as a new task. The type, name, payload and the other
 * arguments do not change which activity opens.
 */
package com.norlelia.silverpopapp;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ibm.mce.sdk.api.notification.MceNotificationAction;
import com.ibm.mce.sdk.api.notification.NotificationDetails;

import java.util.Map;

import org.json.JSONObject;

/**
 * The "custom" notification action: a tap opens the app's MainActivity, in the package given.
 */
public class LaunchCustomAction implements MceNotificationAction {

    private static final String TAG = "SilverPopApp";

    private final Context context;
    private final String packageName;

    public LaunchCustomAction(Context context, String packageName) {
        // The application context is kept, which is why the start below needs
        // FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
        this.packageName = packageName;
    }

    @Override
    public void init(Application application, JSONObject initOptions) {
    }

    @Override
    public boolean shouldDisplayNotification(Context context, NotificationDetails notificationDetails, Bundle sourceBundle) {
        return true;
    }

    @Override
    public void handleAction(Context context, String type, String name, String attribution,
            Map<String, String> payload, boolean fromNotification) {
        Log.d(TAG, "LaunchCustomAction.handleAction() ---> " + name);
        // The class name is built by appending ".MainActivity" to the package, so
        // "com.example.app" gives "com.example.app.MainActivity". startActivity throws
        // ActivityNotFoundException if no such activity is declared.
        Intent intent = new Intent().setClassName(this.context, packageName + ".MainActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }
}
