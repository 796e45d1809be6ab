/*
 * Builds the server URL that events are posted to from the SDK base URL, the app key, and the
 * current registration's user and channel ids.
 */
package com.ibm.mce.sdk.events;

import android.content.Context;

import com.ibm.mce.sdk.MceServerUrl;
import com.ibm.mce.sdk.Preferences;
import com.ibm.mce.sdk.api.MceSdk;
import com.ibm.mce.sdk.api.registration.RegistrationDetails;

public class EventsPreferences extends Preferences
{
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Systems\n5725E28, 5725S01, 5725I03\n\u05b2\u00a9 Copyright Acme Systems 2015, ${YEAR}.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Systems.\n\n";
  static final EventsUrl URL = new EventsUrl();

  static class EventsUrl extends MceServerUrl
  {
    static final String EVENTS_PART = "events";

    final String getEventsUrl(Context context) {
      return getEventsUrl(getBaseUrl(), context);
    }

    /**
     * Passes buildURL the segments apps, app key, events, users, user id, channels and channel id,
     * in that order. Registration details are read on every call, so the URL always uses the
     * current ids.
     */
    final String getEventsUrl(String baseUrl, Context context) {
      RegistrationDetails regDetails = MceSdk.getRegistrationClient().getRegistrationDetails(context);
      return buildURL(baseUrl, "apps", MceSdk.getRegistrationClient().getAppKey(context), EVENTS_PART,
        "users", regDetails.getUserId(), "channels", regDetails.getChannelId());
    }
  }
}
