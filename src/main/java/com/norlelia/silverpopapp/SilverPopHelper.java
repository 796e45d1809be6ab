package com.norlelia.silverpopapp;

import android.content.Context;
import android.util.Log;

import com.ibm.mce.sdk.api.MceSdk;
import com.ibm.mce.sdk.api.attribute.Attribute;
import com.ibm.mce.sdk.gcm.Gcm;
import com.ibm.mce.sdk.registration.DeliveryChannel;
import com.ibm.mce.sdk.registration.RegistrationClientImpl;
import com.ibm.mce.sdk.registration.RegistrationIntentService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The calls of MainView's buttons into the push SDK: push registration, SDK registration and the
 * user attributes.
 */
public class SilverPopHelper {

    private static final String TAG = "SilverPopApp";

    private final Context context;
    private final List<Attribute> attributes = new ArrayList<Attribute>();

    public SilverPopHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Registers with the push service for the sender through the SDK's push channel.
     *
     * @return the push registration id, or null when the push service gave none.
     */
    public String gcmRegistration(String senderId) {
        ((RegistrationClientImpl) MceSdk.getRegistrationClient()).setSenderId(context, senderId);
        String registrationId = Gcm.register(context) ? Gcm.getRegistrationId(context) : null;
        Log.d(TAG, "SilverPopHelper.gcmRegistration() ---> registration id: " + registrationId);
        return registrationId;
    }

    /**
     * Registers the device with the SDK for the sender, with the push registration id; without
     * one (null), the SDK registration is updated with what it holds.
     */
    public void sdkRegistration(String senderId, String subscriptionID) {
        ((RegistrationClientImpl) MceSdk.getRegistrationClient()).setSenderId(context, senderId);
        if (subscriptionID != null) {
            new DeliveryChannel().handleOnRegistrationEvent(context, subscriptionID);
        } else {
            RegistrationIntentService.addToQueue(context, RegistrationIntentService.RegistrationType.SDK_REGISTRATION_UPDATE);
        }
    }

    public void setAttribute(String key, String value) {
        attributes.add(new Attribute(key, value));
    }

    /** Sends the attributes set so far as user attributes, through the SDK's queue. */
    public void registerAttributes() {
        try {
            MceSdk.getAttributesClient(false).setUserAttributes(context, new ArrayList<Attribute>(attributes));
            attributes.clear();
        } catch (JSONException e) {
            Log.e(TAG, "SilverPopHelper.registerAttributes() ---> EXCEPTION: " + e.getMessage(), e);
        }
    }
}
