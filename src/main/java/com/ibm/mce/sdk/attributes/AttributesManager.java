/*
 * Sends attribute set, update and delete requests for the registered user or its channel to the
 * server over HTTP and turns each outcome into an OperationResult. The Map-based entry points read
 * their flags from queued extras, where the presence of a key selects channel or update mode, and
 * then call the explicit overloads. Those overloads read the registration details, pick the
 * channel or user attributes URL from AttributesPreferences, choose the HTTP method, and count
 * only HTTP 202 Accepted as success. After a success they can broadcast an attributes-operation
 * feedback event whose bundle carries the operation type name and the JSON array of keys or
 * attributes.
 */
package com.ibm.mce.sdk.attributes;

import android.content.Context;
import android.os.Bundle;

import com.ibm.mce.sdk.api.Constants;
import com.ibm.mce.sdk.api.MceSdk;
import com.ibm.mce.sdk.api.OperationResult;
import com.ibm.mce.sdk.api.attribute.AttributesOperation;
import com.ibm.mce.sdk.api.registration.RegistrationDetails;
import com.ibm.mce.sdk.registration.DeliveryChannel;
import com.ibm.mce.sdk.util.HttpHelper;
import com.ibm.mce.sdk.util.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttributesManager {
	private static final String TAG = "AttributesManager";
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Company\n5725E28, 5725S01, 5725I03\n\u05b2\u00a9 Copyright Example Company 2015, ${YEAR}.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Company.\n\n";

	/**
	 * The set and delete paths share this so that both emit the same broadcast action. Callers
	 * catch the declared JSONException and only log it, so a broadcast failure never turns an
	 * accepted request into a failed result.
	 */
	private static void broadcastAttributesOperationEvent(Context context, Bundle exraBundle) throws JSONException {
		DeliveryChannel.broadcastFeedback(context, Constants.Feedback.BroadcastAction.ATTRIBUTES_OPERATION, exraBundle, null);
	}

	/**
	 * Entry point for a queued delete. The channel flag is true whenever its key is present,
	 * whatever value it holds. The keys JSON is passed on unchanged, with broadcasting on. Network
	 * and URL errors come back as a failed result with code -1 and the exception attached, and are
	 * not thrown.
	 */
	public static OperationResult deleteAttributes(Context context, Map<String, String> extras) {
		OperationResult result;
		try {
			boolean isChannelAttribute = extras.containsKey(AttributesQueueConsumer.CHANNEL_ATTRIBUTES_FLAG_EXTRAS_KEY);
			String attributeKeysJSON = extras.get(AttributesQueueConsumer.ATTRIBUTE_KEYS_EXTRAS_KEY);
			result = deleteAttributes(context, isChannelAttribute, attributeKeysJSON, true);
		} catch (MalformedURLException e) {
			Logger.e(TAG, "Error while updating attributes with MCE. Malformed update URL.", e);
			result = new OperationResult(false, -1, e.getMessage(), e);
		} catch (IOException e) {
			Logger.e(TAG, "Error while updating attributes with MCE", e);
			result = new OperationResult(false, -1, e.getMessage(), e);
		}
		return result;
	}

	/**
	 * Returns a failed result with code -1 and the message "Not Registered", without any network
	 * call, when either the channel id or the user id is missing. Otherwise it sends an HTTP
	 * DELETE with attributeKeysJSON as the body and maps the response. A 202 gives success with
	 * the server's code and message. A null response gives failure with code -1 and "No response".
	 * Any other code, e.g. 400, gives a failure that carries that code and message.
	 */
	public static OperationResult deleteAttributes(Context context, boolean isChannelAttribute, String attributeKeysJSON, boolean sendBroadcast)
			throws IOException {
		OperationResult result;
		RegistrationDetails details = MceSdk.getRegistrationClient().getRegistrationDetails(context);
		String channelId = details.getChannelId();
		String userId = details.getUserId();

		if ((channelId == null) || (userId == null)) {
			Logger.i(TAG, "Device not registered - not deleting attributes");
			result = new OperationResult(false, -1, "Not Registered", null);
		} else {
			Logger.d(TAG, "Delete attributes will be sent to the server with isChannel = " + isChannelAttribute);
			// The flag chooses the endpoint: the channel URL adds the channel id to the user path,
			// while the user URL stops at the user id.
			String url = isChannelAttribute ? AttributesPreferences.URL.getChannelAttributesUrl(context) : AttributesPreferences.URL
					.getUserAttributesUrl(context);
			HttpHelper.Response response = HttpHelper.deleteJson(url, attributeKeysJSON);

			if ((response != null) && (response.getHttpResponseCode() == HttpURLConnection.HTTP_ACCEPTED)) {

				Logger.d(TAG, "Delete attributes was successfully sent to the server: " + response.getHttpResponseCode());
				if (sendBroadcast) {
					try {
						// The bundle is built only after the server has accepted the request, so
						// listeners hear only of deletions that reached the server. A body that is
						// not a JSON object with a "keys" array makes this throw. The error is
						// logged and skipped, and the result stays successful.
						Bundle extraBundle = generateDeleteAttributeOperationBundle(attributeKeysJSON, isChannelAttribute);
						broadcastAttributesOperationEvent(context, extraBundle);
					} catch (JSONException e) {
						Logger.e(TAG, "Failed to broadcast set attributes operation", e);
					}
				}
				result = new OperationResult(true, response.getHttpResponseCode(), response.getHttpResponseMessage(), null);

			} else if (response == null) {
				result = new OperationResult(false, -1, "No response", null);
			} else {
				Logger.d(TAG, "Delete attributes failed on server: response {code = " + response.getHttpResponseCode() + ", status message = " + response.getHttpResponseMessage() + " & message = " + response.getResponseMessage() + "}");
				result = new OperationResult(false, response.getHttpResponseCode(), response.getHttpResponseMessage(), null);
			}
		}
		return result;
	}

	/**
	 * Expects attributeKeysJSON to be an object holding a "keys" array, e.g. {"keys":["a","b"]}.
	 * The bundle gets the operation type's enum name, such as deleteChannelAttributes, and the
	 * array serialized again as ["a","b"].
	 */
	private static Bundle generateDeleteAttributeOperationBundle(String attributeKeysJSON, boolean isChannelAttribute) throws JSONException {
		JSONObject keysObject = new JSONObject(attributeKeysJSON);
		JSONArray keysArray = keysObject.getJSONArray("keys");
		Bundle extraBundle = new Bundle();
		extraBundle.putString(Constants.Feedback.OPERATION_TYPE_EXTRA, getDeleteAttributesOperationType(isChannelAttribute).name());
		extraBundle.putString(Constants.Feedback.ATTRIBUTE_KEYS_EXTRA, keysArray.toString());
		return extraBundle;
	}

	/**
	 * Has the same shape as the delete bundle, but reads the "attributes" array from the object
	 * and records one of the four set or update operation types.
	 */
	private static Bundle generateSetAttributeOperationBundle(String attributesJSON, boolean isChannelAttributes, boolean isUpdate)
			throws JSONException {
		JSONObject keysObject = new JSONObject(attributesJSON);
		JSONArray keysArray = keysObject.getJSONArray("attributes");
		Bundle extraBundle = new Bundle();
		extraBundle.putString(Constants.Feedback.OPERATION_TYPE_EXTRA, getSetAttributesOperationType(isChannelAttributes, isUpdate).name());
		extraBundle.putString(Constants.Feedback.ATTRIBUTES_EXTRA, keysArray.toString());
		return extraBundle;
	}

	private static AttributesOperation.Type getDeleteAttributesOperationType(boolean isChannelAttribute) {
		AttributesOperation.Type type = isChannelAttribute ? AttributesOperation.Type.deleteChannelAttributes
				: AttributesOperation.Type.deleteUserAttributes;
		return type;
	}

	/**
	 * Maps the two flags to four types: channel with update gives updateChannelAttributes, channel
	 * alone gives setChannelAttributes, update alone gives updateUserAttributes, and neither gives
	 * setUserAttributes.
	 */
	private static AttributesOperation.Type getSetAttributesOperationType(boolean isChannelAttributes, boolean isUpdate) {
		AttributesOperation.Type type;
		if (isChannelAttributes) {
			type = isUpdate ? AttributesOperation.Type.updateChannelAttributes : AttributesOperation.Type.setChannelAttributes;
		} else {
			type = isUpdate ? AttributesOperation.Type.updateUserAttributes : AttributesOperation.Type.setUserAttributes;
		}
		return type;
	}

	/**
	 * Uses the same registration guard and response mapping as the delete overload. A fresh set
	 * goes out as PUT and an update as POST, to the channel or user attributes URL chosen by
	 * isChannelAttributes. The JSON string is sent as given and is parsed here only when a
	 * broadcast is built.
	 */
	public static OperationResult setAttributes(Context context, boolean isChannelAttributes, boolean isUpdate, String attributesStringJSON,
			boolean sendBroadcast) throws IOException {
		OperationResult result;

		RegistrationDetails details = MceSdk.getRegistrationClient().getRegistrationDetails(context);
		String channelId = details.getChannelId();
		String userId = details.getUserId();
		if ((channelId == null) || (userId == null)) {
			Logger.i(TAG, "Device not registered - not sending attributes");
			result = new OperationResult(false, -1, "Not Registered", null);
		} else {
			String url = isChannelAttributes ? AttributesPreferences.URL.getChannelAttributesUrl(context) : AttributesPreferences.URL
					.getUserAttributesUrl(context);
			HttpHelper.Response response;
			if (!isUpdate) {
				response = HttpHelper.sendJson(url, "PUT", attributesStringJSON);
			} else {
				response = HttpHelper.postJson(url, attributesStringJSON);
			}
			if ((response != null) && (response.getHttpResponseCode() == HttpURLConnection.HTTP_ACCEPTED)) {
				Logger.d(TAG, "Set attributes was successfully sent to the server: " + response.getHttpResponseCode());
				if (sendBroadcast) {
					try {
						Bundle extraBundle = generateSetAttributeOperationBundle(attributesStringJSON, isChannelAttributes, isUpdate);
						broadcastAttributesOperationEvent(context, extraBundle);
					} catch (JSONException e) {
						Logger.e(TAG, "Failed to broadcast set attributes operation", e);
					}
				}
				result = new OperationResult(true, response.getHttpResponseCode(), response.getHttpResponseMessage(), null);
			} else if (response == null) {
				result = new OperationResult(false, -1, "No response", null);
			} else {
				Logger.d(TAG, "Set attributes failed on server: response {code = " + response.getHttpResponseCode() + ", status message = "
						+ response.getHttpResponseMessage() + " & message = " + response.getResponseMessage() + "}");
				result = new OperationResult(false, response.getHttpResponseCode(), response.getHttpResponseMessage(), null);
			}
		}
		return result;
	}

	/**
	 * Instance counterpart of the static delete entry point, so callers need an object to use it.
	 * Flags are read by key presence: extras holding both "channels" and "update" keys map to a
	 * channel update. Errors are converted the same way as in the delete entry point.
	 */
	public OperationResult setAttributes(Context context, Map<String, String> extras) {
		OperationResult result;
		try {
			boolean isChannelAttributes = extras.containsKey(AttributesQueueConsumer.CHANNEL_ATTRIBUTES_FLAG_EXTRAS_KEY);
			boolean isUpdate = extras.containsKey(AttributesQueueConsumer.UPDATE_ATTRIBUTES_FLAG_EXTRAS_KEY);
			String attributesStringJSON = extras.get(AttributesQueueConsumer.ATTRIBUTES_EXTRAS_KEY);
			Logger.d(TAG, "Set attributes will be sent to the server with isChannel = " + isChannelAttributes + " & isUpdate = " + isUpdate);
			result = setAttributes(context, isChannelAttributes, isUpdate, attributesStringJSON, true);
		} catch (MalformedURLException e) {
			Logger.e(TAG, "Error while updating attributes with MCE. Malformed update URL.", e);
			result = new OperationResult(false, -1, e.getMessage(), e);
		} catch (IOException e) {
			Logger.e(TAG, "Error while updating attributes with MCE", e);
			result = new OperationResult(false, -1, e.getMessage(), e);
		}
		return result;
	}
}
