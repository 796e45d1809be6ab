package com.ibm.mce.sdk.api.notification;

import android.content.Context;

/**
 * How the SDK's notifications are shown: icon, sound, vibration, lights and the flags of the
 * intent a tap starts.
 */
public interface NotificationsPreference {

	void addFlags(Context context, Integer flags);

	Integer getFlags(Context context);

	int getIcon(Context context);

	void setIcon(Context context, Integer icon);

	int[] getLights(Context context);

	void setLights(Context context, int[] pattern);

	boolean isLightsEnabled(Context context);

	void setLightsEnabled(Context context, Boolean enable);

	Integer getSound(Context context);

	void setSound(Context context, Integer sound);

	boolean isSoundEnabled(Context context);

	void setSoundEnabled(Context context, Boolean enable);

	long[] getVibrationPattern(Context context);

	void setVibrationPattern(Context context, long[] pattern);

	boolean isVibrateEnabled(Context context);

	void setVibrateEnabled(Context context, Boolean enable);
}
