package com.ibm.mce.sdk.api.attribute;

import android.content.Context;

import java.util.List;

import org.json.JSONException;

/**
 * Queues attribute operations of the user and of the channel; they are sent, and retried, in the
 * background.
 */
public interface QueuedAttributesClient {

	void setUserAttributes(Context context, List<Attribute> attributes) throws JSONException;

	void updateUserAttributes(Context context, List<Attribute> attributes) throws JSONException;

	void deleteUserAttributes(Context context, List<String> attributeKeys) throws JSONException;

	void setChannelAttributes(Context context, List<Attribute> attributes) throws JSONException;

	void updateChannelAttributes(Context context, List<Attribute> attributes) throws JSONException;

	void deleteChannelAttributes(Context context, List<String> attributeKeys) throws JSONException;
}
