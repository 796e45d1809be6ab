/*
 * Builds the JSON bodies for the device's first registration, its registration updates and its
 * timezone updates, sends them through HttpHelper, and records the results through
 * RegistrationPreferences. register posts the full registration body and reads userId and
 * channelId from a 200 reply. On the first successful registration it schedules recurring alarms
 * before it saves the channel id. updateRegistration and updateTimezone send PUT requests and
 * count only 204 and 202 respectively as success. Each network method catches its own exceptions
 * and reports failure as false. The timezone URL is built from the stored user and channel ids, so
 * it depends on an earlier successful register.
 */
package com.ibm.mce.sdk.registration;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ibm.mce.sdk.SdkPreferences;
import com.ibm.mce.sdk.Xtify2xPreferences;
import com.ibm.mce.sdk.api.Constants;
import com.ibm.mce.sdk.api.MceSdk;
import com.ibm.mce.sdk.events.EventsAlarmListener;
import com.ibm.mce.sdk.session.SessionTrackingIntentService;
import com.ibm.mce.sdk.util.AttributesUtil;
import com.ibm.mce.sdk.util.HttpHelper;
import com.ibm.mce.sdk.util.Iso8601;
import com.ibm.mce.sdk.util.Logger;
import com.ibm.mce.sdk.wi.AlarmScheduler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class keeps no state of its own; everything it reads or writes
 * goes through RegistrationPreferences, SdkPreferences and DeliveryChannel.
 */
class RegistrationManager {

    private static final String TAG = "RegistrationManager";
    private static final String CHANNEL_ID = "channelId";
    private static final String USER_ID = "userId";

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5725E28, 5725S01, 5725I03\n\u05b2\u00a9 Copyright Example Corp. 2015, ${YEAR}.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /**
     * Body for the registration update PUT: stored channel id, user id and app key, the Android ID
     * as installId, then the push fields from setRegistrationAttributes. JSONObject.put with a
     * null value removes the key, so a device with no stored ids sends neither channelId nor
     * userId.
     */
    public static String buildRegistrationUpdateMsg(Context context) throws JSONException {
        JSONObject result = new JSONObject();
        result.put(CHANNEL_ID, RegistrationPreferences.getChannelId(context));
        result.put(USER_ID, RegistrationPreferences.getUserId(context));
        result.put("appKey", RegistrationPreferences.getAppKey(context));
        result.put("installId", RegistrationPreferences.getDeviceId(context));
        setRegistrationAttributes(context, result);
        return result.toString();
    }

    /**
     * Body for the first registration: default timezone id, Android ID, the current time in ISO
     * 8601 as installDate, the push fields and the device attributes array. NameNotFoundException
     * is not handled here and is passed up to register, which logs it.
     */
    public static String buildSDKRegistrationMsg(Context context) throws JSONException, PackageManager.NameNotFoundException {
        JSONObject result = new JSONObject();
        result.put("timezoneId", TimeZone.getDefault().getID());
        result.put("installId", RegistrationPreferences.getDeviceId(context));
        result.put("installDate", Iso8601.toString(new Date()));
        setRegistrationAttributes(context, result);
        result.put("attributes", AttributesUtil.createJSONAttributesArray(DeviceAttributes.initAttributes(context)));
        String xid = Xtify2xPreferences.getXid(context);
        String appKey = Xtify2xPreferences.getAppKey(context);
        Logger.d(TAG, "Xtify 2.x data: xid = " + xid + ", appKey = " + appKey);
        // The upgrade object is added only when both stored values are present; if either is null,
        // the body has no upgrade key.
        if (xid != null && appKey != null) {
            JSONObject upgrade = new JSONObject();
            upgrade.put("xid", xid);
            upgrade.put("appKey", appKey);
            result.put("upgrade", upgrade);
        }
        return result.toString();
    }

    /**
     * Only the timezone id goes in the body, because the app, user and channel it belongs to are
     * carried in the URL from getTimezoneUpdateUrl; the context argument is not read.
     */
    public static String buildTimezoneUpdateMsg(Context context) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("timezoneId", TimeZone.getDefault().getID());
        return result.toString();
    }

    /**
     * Parses the reply body as JSON, stores the returned userId when it differs, and returns
     * channelId. Any JSONException inside the try is logged with the HTTP code and message and
     * becomes a null result, which register treats as a failed registration.
     */
    public static String getChannelIdFromResponse(HttpHelper.Response response, Context context) throws JSONException {
        String toReturn = null;
        try {
            JSONObject jo = new JSONObject(response.getResponseMessage());
            // First extract the userId.
            String mcsUserId = jo.getString(USER_ID);
            if (mcsUserId != null) {
                Logger.d(TAG, "Found user id in response: " + mcsUserId);
                // Validate if the userId needs a replacement.
                String currentUserId = RegistrationPreferences.getUserId(context);
                // The preference and its profile entry are written only when the server's id
                // differs from the stored one; a null stored id always differs.
                if (!mcsUserId.equals(currentUserId)) {
                    Logger.d(TAG, "Replacing current user id: " + currentUserId);
                    RegistrationPreferences.setUserId(context, mcsUserId);
                }
            } else {
                Logger.d(TAG, "No user id was found in response");
            }

            // getString throws when channelId is missing, so a reply with a userId but no
            // channelId still updates the user id and then returns null.
            toReturn = jo.getString(CHANNEL_ID);
            Logger.d(TAG, "Found channel id in response: " + toReturn);

        } catch (JSONException e) {
            Logger.e(TAG + "JSON Exception in reg response: HttpCode:" + response.getHttpResponseCode() + " ,HttpResponseMsg: " + response.getHttpResponseMessage(), e.getMessage());
        }
        return toReturn;
    }

    /**
     * Overwrites any earlier value with the running SDK version number.
     */
    public static void init(Context context) {
        RegistrationPreferences.setRegisteredSdkVer(context, MceSdk.getSdkVerNumber());
    }

    /**
     * Used to do first registration to MCE server.
     *
     * @return true if the registration was successful, false if registration failed.
     */
    public static boolean register(Context context) {
        Logger.i(TAG, "Attempt to register sdk.");
        try {
            String registrationMsg = buildSDKRegistrationMsg(context);
            HttpHelper.Response res = HttpHelper.postJson(RegistrationPreferences.URL.getRegistrationUrl(context), registrationMsg);
            // Only 200 counts; any other code goes to the logging branch and the method returns
            // false.
            if (res.getHttpResponseCode() == HttpURLConnection.HTTP_OK) {
                String channelId = getChannelIdFromResponse(res, context);

                if (channelId != null) { // this channel was registered successfully
                    // The stored id must be read before setChannelId below overwrites it. A
                    // missing or empty value marks the first registration, and only then are the
                    // phone-home and events alarms scheduled, plus session tracking when both
                    // session flags are on. A later registration with a stored id skips all
                    // scheduling.
                    String oldChannelId = RegistrationPreferences.getChannelId(context);
                    if (oldChannelId == null || oldChannelId.length() == 0) {
                        // first time registration
                        Logger.d(TAG, "sdk registered successfully");
                        Logger.event(Logger.LogEvent.SDK_REG, "success", registrationMsg);
                        // schedule phone-home
                        new AlarmScheduler(context).schedule(new PhoneHomeIntentService(), true, true);
                        // schedule events
                        new AlarmScheduler(context).schedule(new EventsAlarmListener(), true, true);

                        if (SdkPreferences.isSessionTrackingEnabled(context) && SdkPreferences.isSessionServiceEnabled(context)) {
                            Logger.d(TAG, "Enabling session tracking service");
                            // schedule session tracking service
                            new AlarmScheduler(context).schedule(new SessionTrackingIntentService(), true, true);
                            SdkPreferences.setSessionServiceActivated(context, true);
                        } else {
                            Logger.d(TAG, "No session tracking service");
                        }
                    }
                    // save new channel
                    RegistrationPreferences.setChannelId(context, channelId);
                    Logger.writeToProfile("registrationData", registrationMsg);
                    DeliveryChannel.broadcastFeedback(context, Constants.Feedback.BroadcastAction.SDK_REGISTERED, null, null);

                    // Saves the OS API level and SDK version that this registration was made with.
                    RegistrationPreferences.setLastUpdatedOSVer(context, Build.VERSION.SDK_INT);
                    RegistrationPreferences.setLastUpdatedSDKVer(context, MceSdk.getSdkVerNumber());

                    // Delivery channel registration is queued only after the new channel id has
                    // been saved.
                    if (RegistrationPreferences.isDeliveryChannelEnabled(context)) {
                        Logger.d(TAG, "Delivery channel is enabled on registration - initializing delivery channel registration");
                        RegistrationIntentService.addToQueue(context, RegistrationIntentService.RegistrationType.DELIVERY_CHANNEL_REGISTRATION);
                    }
                    return true;
                } else { // For some bad situation channelId is null. Reschedule registration with backoff.
                    Logger.i(TAG, "Error retrieving Channel ID from the response. Recsudule registration retry with backoff.");
                    return false;
                }
            } else {
                Logger.e(TAG, "Error Registering the sdk: " + res.toString());
                if (res != null) {
                    Logger.e(TAG, "HTTP CODE=" + res.getHttpResponseCode() + " ,HTTP Response= " + res.getHttpResponseMessage());
                }
            }

        } catch (JSONException e) {
            Logger.e(TAG, "Error while registering the sdk", e);
        } catch (MalformedURLException e) {
            Logger.e(TAG, "Error while registering the sdk. Malformed registration URL.", e);
        } catch (IOException e) {
            Logger.e(TAG, "Error while registering the sdk", e);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "Error while registering the sdk", e);
        }

        // Reached for every non-200 reply and every caught exception.
        return false;
    }

    /**
     * A non-empty push registration id is sent together with isPushEnabled true; an empty id sends
     * only isPushEnabled false. The id must not be null, because length() is called on it.
     */
    private static void setRegistrationAttributes(Context context, JSONObject jo) throws JSONException {
        String regId = DeliveryChannel.getRegistrationId(context);
        if (regId.length() > 0) {
            jo.put("registrationId", regId);
            jo.put("isPushEnabled", true);
        } else {
            jo.put("isPushEnabled", false);
        }
    }

    /**
     * Used to do update registration to MCE server.
     *
     * @return true if the registration update was successful, false if registration update failed.
     */
    public static boolean updateRegistration(Context context, String appKey) {
        Logger.i(TAG, "Attempt to update sdk registration.");
        try {
            String registrationMsg = buildRegistrationUpdateMsg(context);
            // Passing a non-null appKey selects that key for the URL; a null one makes
            // RegistrationUrl fall back to the stored key.
            String url = RegistrationPreferences.URL.getRegistrationUrl(context, appKey);
            HttpHelper.Response res = HttpHelper.sendJson(url, "PUT", registrationMsg);
            // Success is 204 No Content only; the reply body is never read.
            if (res.getHttpResponseCode() == HttpURLConnection.HTTP_NO_CONTENT) {
                Logger.i(TAG, "Registration updated successfully");
                Logger.writeToProfile("updatedRegistrationData", registrationMsg);
                return true;
            } else {
                Logger.e(TAG, "Error updating sdk registration: " + res.toString());
                if (res != null) {
                    Logger.e(TAG, "HTTP CODE=" + res.getHttpResponseCode() + " ,HTTP Response= " + res.getHttpResponseMessage());
                }
                // On a failed update with the delivery channel enabled, delivery channel work is
                // queued. With no stored registration id (the default is an empty string), a full
                // registration is queued; otherwise an update is queued only if DeliveryChannel
                // reports that re-registration is needed. If neither holds, nothing is queued.
                if (RegistrationPreferences.isDeliveryChannelEnabled(context)) {
                    String regId = RegistrationPreferences.getRegistrationId(context);
                    // If it is the first registration or previous registration has failed
                    if (regId.length() == 0) {
                        Logger.d(TAG, "Delivery channel is enabled and no previous registration was detected on registration update - initializing delivery channel registration");
                        RegistrationIntentService.addToQueue(context, RegistrationIntentService.RegistrationType.DELIVERY_CHANNEL_REGISTRATION);
                    } // A registration id exists but the delivery channel asks for a re-registration
                    else if (DeliveryChannel.isReRegistrationNeeded(context)) {
                        Logger.d(TAG, "Delivery channel is enabled and re-registration need was detected on registration update" +
                                " - initializing delivery channel registration update");
                        RegistrationIntentService.addToQueue(context, RegistrationIntentService.RegistrationType.DELIVERY_CHANNEL_REGISTRATION_UPDATE);
                    }
                }
            }

        } catch (JSONException e) {
            Logger.e(TAG, "Error while updating sdk registration", e);
        } catch (MalformedURLException e) {
            Logger.e(TAG, "Error while updating sdk registration. Malformed registration URL.", e);
        } catch (IOException e) {
            Logger.e(TAG, "Error while updating sdk registration", e);
        }
        return false;
    }

    /**
     * Sends the current timezone id to the channel-specific URL. Only 202 Accepted returns true;
     * every other code and every caught exception is logged and returns false.
     */
    public static boolean updateTimezone(Context context) {
        Logger.i(TAG, "Attempt to update sdk registered timezone.");
        try {
            String timezoneMessage = buildTimezoneUpdateMsg(context);
            HttpHelper.Response res = HttpHelper.sendJson(RegistrationPreferences.URL.getTimezoneUpdateUrl(context), "PUT", timezoneMessage);
            if (res.getHttpResponseCode() == HttpURLConnection.HTTP_ACCEPTED) {
                return true;
            } else {
                Logger.e(TAG, "Error updating sdk registered timezone: " + res.toString());
                if (res != null) {
                    Logger.e(TAG, "HTTP CODE=" + res.getHttpResponseCode() + " ,HTTP Response= " + res.getHttpResponseMessage());
                }
            }

        } catch (JSONException e) {
            Logger.e(TAG, "Error while updating sdk registered timezone", e);
        } catch (MalformedURLException e) {
            Logger.e(TAG, "Error while updating sdk registered timezone. Malformed registration URL.", e);
        } catch (IOException e) {
            Logger.e(TAG, "Error while updating sdk registered timezone", e);
        }
        return false;
    }
}
