/*
 * Provides the GCM delivery channel. It reads GCM settings from the SDK properties, stores the app
 * key and project number in the registration client during initialisation, and hands registration
 * and token lookup to Gcm. The stored project number is the sender id that GcmBroadcastReceiver
 * checks incoming messages against.
 */
package com.ibm.mce.sdk.gcm;

import android.content.Context;
import android.os.Build;

import com.ibm.mce.sdk.api.MceSdk;
import com.ibm.mce.sdk.registration.DeliveryChannelImpl;
import com.ibm.mce.sdk.registration.RegistrationClientImpl;
import com.ibm.mce.sdk.util.Logger;
import com.ibm.mce.sdk.util.MceProperties;

public class GcmDeliveryChannel extends DeliveryChannelImpl
{
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Systems\n5725E28, 5725S01, 5725I03\n\u05b2\u00a9 Copyright Acme Systems 2015, ${YEAR}.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Systems.\n\n";
  private static final String TAG = "GcmDeliveryChannel";

  public String getAppKey(MceProperties properties)
  {
    return properties.getGcmAppKey();
  }

  public String getChannelType()
  {
    return "GCM";
  }

  public String getRegistrationIdInternal(Context context) {
    return Gcm.getRegistrationId(context);
  }

  /**
   * When GCM is disabled this returns before storing anything, not even the SDK version; when GCM
   * is enabled but the app key or project number is missing, it throws instead. The cast requires
   * the registration client to be a RegistrationClientImpl.
   */
  public void initializeChannel(Context context, MceProperties properties)
  {
    RegistrationClientImpl rgClient = (RegistrationClientImpl)MceSdk.getRegistrationClient();

    if (!properties.isEnableGcm()) {
      Logger.d(TAG, "GCM not enabled. Quiting.");
      return;
    }

    if ((properties.getGcmAppKey() == null) || (properties.getGcmProjectNum() == null)) {
      Logger.e(TAG, "GCM app key or project number is not available");
      throw new IllegalArgumentException("Init Process: Properties files doesn't contain GCM AppKey or GCM ProjectNum. If you don't want to support GCM add support.gcm=false to mce.properties");
    }

    rgClient.setRegisteredSdkVer(context, MceSdk.getSdkVerNumber());

    // Below API 8 (Froyo) the SDK version is still stored, but the app key and sender id are not.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
      rgClient.setAppKey(context, properties.getGcmAppKey());
      rgClient.setSenderId(context, properties.getGcmProjectNum());
      Logger.d(TAG, "Initialized GCM properties");
    } else {
      Logger.w(TAG, "Android version" + Build.VERSION.SDK_INT + " is not supported.");
    }
  }

  public boolean isEnabledInMCEProperties(MceProperties properties) {
    return properties.isEnableGcm();
  }

  /**
   * True only when Gcm has no registration id while the registration client still holds a stored
   * one, meaning an id obtained earlier has been lost. If an id is present, or nothing is stored,
   * no re-registration is needed.
   */
  public boolean isReRegistrationNeeded(Context context) {
    RegistrationClientImpl rgClient = (RegistrationClientImpl)MceSdk.getRegistrationClient();

    String id = Gcm.getRegistrationId(context);
    if ((id == null) || (id.length() == 0)) {
      return rgClient.getStoredRegistrationId(context) != null;
    }

    return false;
  }

  public boolean reRegister(Context context)
  {
    Logger.d(TAG, "Re-registering GCM");
    // Both paths register with the application context rather than the caller's context.
    return register(context.getApplicationContext());
  }

  public boolean register(Context context)
  {
    Logger.d(TAG, "Registering GCM");
    return Gcm.register(context.getApplicationContext());
  }
}
