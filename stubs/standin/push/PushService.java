// Stand-in for the device's GCM push service, which can't be had here. register hands out one
// registration id per app and sender, keeps it, returns it and answers with the REGISTRATION
// intent; send delivers a message to the app as the RECEIVE intent, from the sender.
package standin.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public final class PushService {
    public static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private PushService() {
    }

    public static String register(Context context, String senderId) {
        SharedPreferences ids = context.getSharedPreferences("standin.push", Context.MODE_PRIVATE);
        String key = context.getPackageName() + "/" + senderId;
        String id = ids.getString(key, null);
        if (id == null) {
            id = "push-" + senderId + "-" + UUID.randomUUID();
            ids.edit().putString(key, id).commit();
        }
        context.sendBroadcast(new Intent(REGISTRATION).setPackage(context.getPackageName()).putExtra("registration_id", id));
        return id;
    }

    public static void send(Context context, String senderId, Bundle data) {
        context.sendBroadcast(new Intent(RECEIVE).setPackage(context.getPackageName()).putExtras(data).putExtra("from", senderId));
    }
}
