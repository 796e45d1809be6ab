/*
 * Declares what each push channel implementation must provide: reading its app key and whether it
 * is enabled from MceProperties, setting itself up, registering and re-registering, and reporting
 * its registration id. Every abstract method takes its Context or properties as arguments and
 * leaves storage and network work to subclasses. The nested helper is static and keeps no state.
 */
package com.ibm.mce.sdk.registration;

import android.content.Context;

import com.ibm.mce.sdk.util.MceProperties;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A push channel of the device (GCM or ADM): its settings, registration and registration id.
 */
public abstract class DeliveryChannelImpl {

    public abstract String getAppKey(MceProperties properties);

    public abstract String getChannelType();

    public abstract String getRegistrationIdInternal(Context context);

    public abstract void initializeChannel(Context context, MceProperties properties);

    public abstract boolean isEnabledInMCEProperties(MceProperties properties);

    public abstract boolean isReRegistrationNeeded(Context context);

    public abstract boolean reRegister(Context context);

    public abstract boolean register(Context context);

    /** Lists of strings as JSON arrays. */
    public static class StringJson {

        /**
         * Elements are put in list order, so fromJSONArray on the result gives back the same
         * strings in the same order for a list of non-null strings.
         */
        public static JSONArray toJSONArray(List<String> values) {
            JSONArray array = new JSONArray();
            for (String value : values) {
                array.put(value);
            }
            return array;
        }

        public static List<String> fromJSONArray(JSONArray array) throws JSONException {
            List<String> values = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                values.add(array.getString(i));
            }
            return values;
        }
    }
}
