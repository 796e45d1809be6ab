/*
 * Collects six device facts (app version, SDK version, OS release, model, network carrier and
 * default locale) and keeps the last collected set in RegistrationPreferences as one JSON object
 * of string values. initAttributes takes a fresh snapshot and stores it. getUpdatedAttributes
 * compares a fresh snapshot with the stored one, returns only the entries that differ, then
 * overwrites the store. A second call made right after the first therefore returns an empty list
 * unless a value changed in between.
 */
package com.ibm.mce.sdk.registration;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ibm.mce.sdk.api.MceSdk;
import com.ibm.mce.sdk.api.attribute.Attribute;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The six attributes of the device sent with the registration, and those of them that changed
 * since they were last stored.
 */
class DeviceAttributes {
    private static final String STORED = "deviceAttributes";

    /** The current device attributes, which are stored as the last known ones. */
    static List<Attribute> initAttributes(Context context) throws PackageManager.NameNotFoundException {
        List<Attribute> attributes = currentAttributes(context);
        store(context, attributes);
        return attributes;
    }

    /** The device attributes whose value differs from the stored one; all of them are stored. */
    static List<Attribute> getUpdatedAttributes(Context context) throws PackageManager.NameNotFoundException, JSONException {
        // With nothing stored yet, the default "{}" makes every optString lookup return null, so
        // all six attributes count as updated.
        JSONObject stored = new JSONObject(RegistrationPreferences.getString(context, STORED, "{}"));
        List<Attribute> updated = new ArrayList<Attribute>();
        List<Attribute> current = currentAttributes(context);
        for (Attribute attribute : current) {
            // Both sides are compared as text. A null value becomes "null" through String.valueOf,
            // and a missing stored key yields null, which that "null" never equals.
            if (!String.valueOf(attribute.getValue()).equals(stored.optString(attribute.getKey(), null))) {
                updated.add(attribute);
            }
        }
        // The store is written only after the comparison, so the next call diffs against this
        // snapshot.
        store(context, current);
        return updated;
    }

    private static List<Attribute> currentAttributes(Context context) throws PackageManager.NameNotFoundException {
        String applicationVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        List<Attribute> attributes = new ArrayList<Attribute>();
        attributes.add(new Attribute(RegistrationPreferences.DEVICE_ATTRIBUTE_APPLICATION_VERSION, String.valueOf(applicationVersion)));
        attributes.add(new Attribute(RegistrationPreferences.DEVICE_ATTRIBUTE_SDK_VERSION, MceSdk.getSdkVerNumber()));
        attributes.add(new Attribute(RegistrationPreferences.DEVICE_ATTRIBUTE_OS_VERSION, Build.VERSION.RELEASE));
        attributes.add(new Attribute(RegistrationPreferences.DEVICE_ATTRIBUTE_DEVICE_MODEL, Build.MODEL));
        attributes.add(new Attribute(RegistrationPreferences.DEVICE_ATTRIBUTE_CARRIER,
                telephonyManager == null ? "" : String.valueOf(telephonyManager.getNetworkOperatorName())));
        attributes.add(new Attribute(RegistrationPreferences.DEVICE_ATTRIBUTE_LOCALE, Locale.getDefault().toString()));
        return attributes;
    }

    private static void store(Context context, List<Attribute> attributes) {
        JSONObject json = new JSONObject();
        for (Attribute attribute : attributes) {
            try {
                // JSONObject.put throws here only for a bad key such as null, because the value is
                // always a string; the exception is rethrown unchecked so callers need not declare
                // it.
                json.put(attribute.getKey(), String.valueOf(attribute.getValue()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        RegistrationPreferences.setString(context, STORED, json.toString());
    }
}
