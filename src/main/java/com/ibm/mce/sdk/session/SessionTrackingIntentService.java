package com.ibm.mce.sdk.session;

import android.content.Context;

import com.ibm.mce.sdk.SdkPreferences;
import com.ibm.mce.sdk.api.MceSdk;
import com.ibm.mce.sdk.wi.AlarmListener;

/**
 * Wakes once per session duration to end the open session when the app stayed in the background
 * that long.
 */
public class SessionTrackingIntentService extends AlarmListener {

    public SessionTrackingIntentService() {
        super(SessionTrackingIntentService.class.getName());
    }

    @Override
    public long getMaxAge(Context context) {
        return SdkPreferences.getSessionDuration(context);
    }

    @Override
    public void onAlarm(Context context) {
        MceSdk.endSessionIfExpired(context);
    }
}
