/*
 * Starts the SDK with an app key and sender id, optionally adding session tracking and logging
 * settings, and afterwards reads back the stored key, the sender id and the registration ids.
 */
package com.ibm.mce.sdk.api.registration;

import android.content.Context;

/**
 * Starts the SDK and tells its registration state.
 */
public interface RegistrationClient {

	void start(Context context, String appKey, String senderId);

	void start(Context context, String appKey, String senderId, boolean sessionTrackingEnabled,
			int sessionDurationInMinutes);

	void start(Context context, String appKey, String senderId, boolean sessionTrackingEnabled,
			int sessionDurationInMinutes, String logLevel, boolean writeToFile);

	String getAppKey(Context context);

	String getSenderId(Context context);

	RegistrationDetails getRegistrationDetails(Context context);
}
