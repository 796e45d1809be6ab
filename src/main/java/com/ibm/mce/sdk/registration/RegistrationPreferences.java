/*
 * Keeps the registration state in the SDK preferences, one key per value, through the get and set
 * helpers inherited from Preferences, and builds the server URLs the registration code calls. When
 * nothing is stored, getters return defaults: null for channel id, user id, registered SDK version
 * and old app key; an empty string for app key, registration id and sender id; false for the
 * delivery channel flag; and the running OS level or SDK version for the last-updated values. The
 * setters for channel id, user id and registration id also write the value to the logger's
 * profile. RegistrationUrl joins a base URL with path segments through buildURL, reading ids from
 * these preferences or, for phone home, from the registration client.
 */
package com.ibm.mce.sdk.registration;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.ibm.mce.sdk.MceServerUrl;
import com.ibm.mce.sdk.Preferences;
import com.ibm.mce.sdk.api.MceSdk;
import com.ibm.mce.sdk.api.registration.RegistrationDetails;
import com.ibm.mce.sdk.util.Logger;

/**
 * Each value lives under the key string given by a constant below; changing a constant leaves
 * values stored under the old string unread.
 */
class RegistrationPreferences extends Preferences {

    private static final String SENDER_ID = "SENDER_ID";
    private static final String CHANNEL_ID = "channelId";
    private static final String USER_ID = "userId";
    private static final String REGISTERATION_ID = "REGISTERATION_ID";
    private static final String APP_KEY = "APP_KEY";

    private static final String APPLICATION_VERSION_NUMBER = "applicationVersionNumber";
    private static final String LAST_UPDATED_OS_VER = "lastUpdatedOSVer";
    private static final String LAST_UPDATED_SDK_VER = "lastUpdatedSDKVer";
    private static final String REGISTERED_SDK_VER = "registeredSdkVer";

    private static final String DELIVERY_CHANNEL_ENABLED = "deliveryChannelEnabled";
    private static final String DELIVERY_CHANNEL_IMPL = "deliveryChannelImpl";
    private static String OLD_APP_KEY = "oldAppKey";

    static final String PARAM_APPKEY = "appKey";

    // Device attribute names
    static final String DEVICE_ATTRIBUTE_APPLICATION_VERSION = "applicationVersion";
    static final String DEVICE_ATTRIBUTE_SDK_VERSION = "sdkVersion";
    static final String DEVICE_ATTRIBUTE_OS_VERSION = "osVersion";
    static final String DEVICE_ATTRIBUTE_DEVICE_MODEL = "deviceModel";
    static final String DEVICE_ATTRIBUTE_CARRIER = "carrier";
    static final String DEVICE_ATTRIBUTE_LOCALE = "locale";

    /**
     * Shared instance that RegistrationManager reaches as RegistrationPreferences.URL.
     */
    static final RegistrationUrl URL = new RegistrationUrl();

    static class RegistrationUrl extends MceServerUrl {
        static final String REGISTRATION_PART = "registration";
        static final String TIMEZONEID_PART = "timezoneId";
        static final String PHONE_HOME_PART = "admin";
        static final String GCM_PART = "gcm";

        public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5725E28, 5725S01, 5725I03\n\u05b2\u00a9 Copyright Example Corp. 2015, ${YEAR}.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

        /**
         * Overloads without a base URL use getBaseUrl from MceServerUrl. Overloads without an app
         * key pass null, so the stored key is used.
         */
        final String getRegistrationUrl(Context ctx) {
            return getRegistrationUrl(getBaseUrl(), ctx);
        }

        final String getRegistrationUrl(String baseUrl, Context ctx) {
            return getRegistrationUrl(baseUrl, ctx, null);
        }

        final String getRegistrationUrl(Context context, String appKey) {
            return getRegistrationUrl(getBaseUrl(), context, appKey);
        }

        /**
         * Segments after the base are registration, gcm and the key; for example, an appKey of abc
         * gives registration, gcm, abc. A null appKey falls back to the stored key, which is an
         * empty string if none was ever set.
         */
        final String getRegistrationUrl(String baseUrl, Context ctx, String appKey) {
            String key = appKey;
            if (key == null) {
                key = RegistrationPreferences.getAppKey(ctx);
            }
            return buildURL(baseUrl, REGISTRATION_PART, GCM_PART, key);
        }

        final String getTimezoneUpdateUrl(Context ctx) {
            return getTimezoneUpdateUrl(getBaseUrl(), ctx);
        }

        /**
         * Segments are apps, app key, users, user id, channels, channel id and timezoneId. The
         * user and channel ids are null until a registration has stored them.
         */
        final String getTimezoneUpdateUrl(String baseUrl, Context ctx) {
            return buildURL(baseUrl, "apps", RegistrationPreferences.getAppKey(ctx), "users", RegistrationPreferences.getUserId(ctx), "channels", RegistrationPreferences.getChannelId(ctx), TIMEZONEID_PART);
        }

        final String getPhoneHomeUrl(Context ctx) {
            return getPhoneHomeUrl(getBaseUrl(), ctx);
        }

        /**
         * Unlike the other URLs, this one takes the app key, user id and channel id from the
         * registration client rather than directly from these preferences, and ends with the admin
         * segment.
         */
        final String getPhoneHomeUrl(String baseUrl, Context ctx) {
            RegistrationDetails regDetails = MceSdk.getRegistrationClient().getRegistrationDetails(ctx);

            return buildURL(baseUrl, "apps", MceSdk.getRegistrationClient().getAppKey(ctx), "users", regDetails.getUserId(), "channels", regDetails.getChannelId(), PHONE_HOME_PART);
        }
    }

    /**
     * Integer.MIN_VALUE is returned when no version number has been stored.
     */
    static int getApplicationVersionNumber(Context ctx) {
        return getInt(ctx, APPLICATION_VERSION_NUMBER, Integer.MIN_VALUE);
    }

    static String getChannelId(Context ctx) {
        return getString(ctx, CHANNEL_ID, null);
    }

    static String getUserId(Context ctx) {
        return getString(ctx, USER_ID, null);
    }

    static String getDeliveryChannelImpl(Context ctx) {
        return getString(ctx, DELIVERY_CHANNEL_IMPL, null);
    }

    /**
     * Nothing is stored here: the Android ID secure setting is read on every call, and it is sent
     * as installId in both registration bodies.
     */
    static String getDeviceId(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    static int getLastUpdatedOSVer(Context ctx) {
        // With nothing stored, the running OS level is returned, so an absent value equals the
        // current level.
        return getInt(ctx, LAST_UPDATED_OS_VER, Build.VERSION.SDK_INT);
    }

    static String getRegisteredSdkVer(Context ctx) {
        return getString(ctx, REGISTERED_SDK_VER, null);
    }

    static String getLastUpdatedSDKVer(Context ctx) {
        // With nothing stored, the running SDK version is returned, so an absent value matches the
        // current version.
        return getString(ctx, LAST_UPDATED_SDK_VER, MceSdk.getSdkVerNumber());
    }

    static boolean isDeliveryChannelEnabled(Context ctx) {
        return getBoolean(ctx, DELIVERY_CHANNEL_ENABLED, false);
    }

    static void setApplicationVersionNumber(Context ctx, int value) {
        setInt(ctx, APPLICATION_VERSION_NUMBER, value);
    }

    /**
     * Writes the value to the logger's profile as well as to the preferences.
     */
    static void setChannelId(Context ctx, String value) {
        setString(ctx, CHANNEL_ID, value);
        Logger.writeToProfile("channelId", value);
    }

    static void setDeliveryChannelEnabled(Context ctx, boolean value) {
        setBoolean(ctx, DELIVERY_CHANNEL_ENABLED, value);
    }

    static void setDeliveryChannelImpl(Context ctx, String value) {
        setString(ctx, DELIVERY_CHANNEL_IMPL, value);
    }

    static void setLastUpdatedOSVer(Context ctx, int value) {
        setInt(ctx, LAST_UPDATED_OS_VER, value);
    }

    static void setRegisteredSdkVer(Context ctx, String value) {
        setString(ctx, REGISTERED_SDK_VER, value);
    }

    static void setLastUpdatedSDKVer(Context ctx, String value) {
        setString(ctx, LAST_UPDATED_SDK_VER, value);
    }

    static void setUserId(Context ctx, String value) {
        setString(ctx, USER_ID, value);
        Logger.writeToProfile("userId", value);
    }

    static String getAppKey(Context ctx) {
        return getString(ctx, APP_KEY, "");
    }

    static void setAppKey(Context ctx, String value) {
        setString(ctx, APP_KEY, value);
    }

    static void setOldAppKey(Context ctx, String value) {
        setString(ctx, OLD_APP_KEY, value);
    }

    static String getOldAppKey(Context ctx) {
        return getString(ctx, OLD_APP_KEY, null);
    }

    /**
     * Defaults to an empty string rather than null, so updateRegistration can call length() on the
     * result directly.
     */
    static String getRegistrationId(Context ctx) {
        return getString(ctx, REGISTERATION_ID, "");
    }

    static void setRegistrationId(Context ctx, String value) {
        setString(ctx, REGISTERATION_ID, value);
        Logger.writeToProfile("registrationId", value);
    }

    static String getSenderId(Context ctx) {
        return getString(ctx, SENDER_ID, "");
    }

    static void setSenderId(Context ctx, String value) {
        setString(ctx, SENDER_ID, value);
    }
}
