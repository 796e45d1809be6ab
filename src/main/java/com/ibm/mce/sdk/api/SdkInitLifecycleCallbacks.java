package com.ibm.mce.sdk.api;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * Callbacks of MceApplication.init: the SDK start, each plugin action loaded, and the manifest
 * meta-data when the configuration came from it.
 */
public interface SdkInitLifecycleCallbacks {

	void onStart(String appKey, String prodAppKey, String senderId, boolean sessionsEnabled,
			int sessionDuration, String logLevel, boolean logToFile);

	void onPluginActionLoad(JSONObject actionObj);

	void handleMetadata(Bundle metadata);
}
