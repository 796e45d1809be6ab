/*
 * Builds the REST endpoints for attribute calls from the server base URL, the app key and the
 * registered user id, adding the channel id for channel attributes. Each getter reads the
 * registration details and the app key at call time, so the URL follows the current registration.
 */
package com.ibm.mce.sdk.attributes;

import android.content.Context;

import com.ibm.mce.sdk.MceServerUrl;
import com.ibm.mce.sdk.Preferences;
import com.ibm.mce.sdk.api.MceSdk;
import com.ibm.mce.sdk.api.registration.RegistrationDetails;

public class AttributesPreferences extends Preferences {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Company\n5725E28, 5725S01, 5725I03\n\u05b2\u00a9 Copyright Example Company 2015, ${YEAR}.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Company.\n\n";

	/**
	 * A single shared builder, package-private; AttributesManager reads both endpoint URLs through
	 * it.
	 */
	static final AttributesUrl URL = new AttributesUrl();
	static class AttributesUrl extends MceServerUrl {
		final static String ATTRIBUTES_PART = "attributes";

		/**
		 * This overload takes its base from getBaseUrl() in MceServerUrl, while the String
		 * overload lets a caller supply a different base.
		 */
		final String getChannelAttributesUrl(Context context) {
			return getChannelAttributesUrl(getBaseUrl(), context);
		}

		final String getChannelAttributesUrl(String baseUrl, Context context) {
			RegistrationDetails details = MceSdk.getRegistrationClient().getRegistrationDetails(context);
			String appKey = MceSdk.getRegistrationClient().getAppKey(context);
			String userId = details.getUserId();
			String channelId = details.getChannelId();
			// Path segments are passed in the order apps, appKey, users, userId, channels,
			// channelId, then "attributes".
			return buildURL(baseUrl, "apps", appKey, "users", userId, "channels", channelId, ATTRIBUTES_PART);
		}

		final String getUserAttributesUrl(Context context) {
			return getUserAttributesUrl(getBaseUrl(), context);
		}

		final String getUserAttributesUrl(String baseUrl, Context context) {
			RegistrationDetails details = MceSdk.getRegistrationClient().getRegistrationDetails(context);
			String appKey = MceSdk.getRegistrationClient().getAppKey(context);
			String userId = details.getUserId();
			return buildURL(baseUrl, "apps", appKey, "users", userId, ATTRIBUTES_PART);
		}
	}
}
