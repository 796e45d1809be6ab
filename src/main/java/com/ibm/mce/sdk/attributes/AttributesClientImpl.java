/*
 * Adds immediate sends to the queued attributes client. Each call wraps its attributes or keys in
 * a JSON body, hands it to AttributesManager and returns the resulting OperationResult to the
 * caller instead of queuing the operation.
 */
package com.ibm.mce.sdk.attributes;

import android.content.Context;

import com.ibm.mce.sdk.api.OperationResult;
import com.ibm.mce.sdk.api.attribute.Attribute;
import com.ibm.mce.sdk.registration.DeliveryChannelImpl;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The attributes client that can also send at once, through AttributesManager, as the queued
 * operations do when they run.
 */
public class AttributesClientImpl extends QueuedAttributesClientImpl {

	public OperationResult setAttributesNow(Context context, List<Attribute> attributes, boolean isChannel, boolean isUpdate)
			throws IOException, JSONException {
		// The body has the shape {"attributes":[{"key":…,"type":…,"value":…}, …]}, built by
		// AttributeJson.
		String json = new JSONObject().put("attributes", AttributeJson.toJSONArray(attributes)).toString();
		return AttributesManager.setAttributes(context, isChannel, isUpdate, json, true);
	}

	public OperationResult deleteAttributesNow(Context context, List<String> keys, boolean isChannel)
			throws IOException, JSONException {
		// A delete sends {"keys":[…]} with the key strings in list order.
		String json = new JSONObject().put("keys", DeliveryChannelImpl.StringJson.toJSONArray(keys)).toString();
		return AttributesManager.deleteAttributes(context, isChannel, json, true);
	}
}
