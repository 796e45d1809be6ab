/*
 * Starts the SDK for an app and keeps its stored registration state in line with the current
 * configuration. Each public start overload funnels into one private start, which hands all work
 * to the injected executor, so callers return before anything is loaded. That task loads the
 * configuration once into the shared mceProperties field and checks the manifest. On the first
 * open it initialises delivery channel components and queues a full SDK registration; on later
 * opens it compares stored values with the new configuration and queues at most one
 * re-registration. The getters and setters read and write RegistrationPreferences.
 */
package com.ibm.mce.sdk.registration;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ibm.mce.sdk.SdkManifestVerifier;
import com.ibm.mce.sdk.SdkPreferences;
import com.ibm.mce.sdk.api.Constants;
import com.ibm.mce.sdk.api.attribute.Attribute;
import com.ibm.mce.sdk.api.registration.RegistrationClient;
import com.ibm.mce.sdk.api.registration.RegistrationDetails;
import com.ibm.mce.sdk.attributes.AttributesQueueConsumer;
import com.ibm.mce.sdk.util.Logger;
import com.ibm.mce.sdk.util.MceProperties;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONException;

public class RegistrationClientImpl implements RegistrationClient{  
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725E28, 5725S01, 5725I03\n\u05b2\u00a9 Copyright Example Vendor 2015, ${YEAR}.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	private static final String TAG = "RegistrationClient";	
	/**
	 * Turns the configured session length into milliseconds; for example, 30 minutes gives 30 *
	 * 60000 = 1,800,000 ms at the session duration step in initMCEProperties.
	 */
	private static final long MINUTE_IN_MS= 1000 * 60;
	
	/**
	 * Stays null until the first start task runs, then keeps the values from that first load;
	 * later start calls with other parameters do not replace them.
	 */
	private MceProperties mceProperties = null;
	/**
	 * Runs each start task. Ordering between start calls depends on this executor, because the
	 * field above is read and written only inside those tasks.
	 */
	private Executor lifecycleEventsExecutor;
	
	public RegistrationClientImpl(Executor executor) {
		lifecycleEventsExecutor = executor;
	}
	
	/**
	 * Runs on every open after the first. It refreshes the stored enabled flag, then picks exactly
	 * one of three queued actions: an app key change comes first, then a delivery channel
	 * re-registration, then an SDK update when the enabled state flipped. Device attributes are
	 * compared last in every case.
	 */
	private void checkIfSdkWasUpdated(final MceProperties mceProperties, Context context) { 
		Logger.d(TAG, "Application was opened before");
		
		// The old flag must be read before the next lines overwrite it; otherwise wasEnabled would
		// always equal isEnabled and the SDK update branch could never be taken.
		boolean wasEnabled = RegistrationPreferences.isDeliveryChannelEnabled(context);
		boolean isEnabled = DeliveryChannel.isEnabledInMCEProperties(context, mceProperties);
		RegistrationPreferences.setDeliveryChannelEnabled(context, isEnabled);
        String oldAppKey = RegistrationPreferences.getAppKey(context);
        String newAppKey = DeliveryChannel.getAppKey(context, mceProperties);
				
		Logger.d(TAG, "Comparing app keys: old: " + oldAppKey + " new: " + newAppKey);
		
		// The app key is checked first: a changed app key enqueues an sdk registration update
		// with the old appKey instead of a delivery channel re-registration
		if(oldAppKey != null && !oldAppKey.equals(newAppKey)){
			updateAppKey(oldAppKey, newAppKey, context);
			
		} else if (DeliveryChannel.isReRegistrationNeeded(context)) {
			// Re-register with the delivery channel
			RegistrationIntentService.addToQueue(context, 
							RegistrationIntentService.RegistrationType.DELIVERY_CHANNEL_REGISTRATION_UPDATE);
			
		} else if(wasEnabled != isEnabled){
			// sdk Re-registration
			RegistrationIntentService.addToQueue(context, 
							RegistrationIntentService.RegistrationType.SDK_REGISTRATION_UPDATE);
		}
		
		// Runs whichever branch above was taken, including none, so changed device attributes are
		// queued on every later open.
		updateDeviceAttributes(context);
	}
	
	/**
	 * Builds the properties only when none are held yet, either from the properties file or from
	 * the start parameters. It then copies the log level, the log-to-file flag and the session
	 * settings into Logger and SdkPreferences. A second call is a no-op, so these settings are
	 * written once per instance.
	 */
	private void initMCEProperties(boolean useProperties, Context context, String appKey, String senderId, 
			boolean sessionTrackingEnabled, int sessionDurationInMinutes, String loglevel, boolean logToFile) { 
		if(mceProperties == null){
			Logger.i(TAG, "Loading MCE properties...");
			if(useProperties){
				// Load the properties from file
				mceProperties = MceProperties.load(context);	
				Logger.i(TAG, "Loaded properties file: appKey = " + mceProperties.getGcmAppKey() +  ", senderId = " + mceProperties.getGcmProjectNum() 
						+ " & gcm enabled = " + mceProperties.isEnableGcm() 
						+ " & session tracking enabled = " + mceProperties.isEnableSessionTracking()
						+ " & session timeout (minutes) = " + mceProperties.getSessionDurationInMinutes());
			} else {
				// Load the properties from parameter
				mceProperties = new MceProperties(appKey, senderId, sessionTrackingEnabled, sessionDurationInMinutes, loglevel, logToFile);
				Logger.i(TAG, "Created properties from params: appKey = " + mceProperties.getGcmAppKey() +  ", senderId = " + mceProperties.getGcmProjectNum() 
						+ " & gcm enabled = " + mceProperties.isEnableGcm() 
						+ " & session tracking enabled = " + mceProperties.isEnableSessionTracking()
						+ " & session timeout (minutes) = " + mceProperties.getSessionDurationInMinutes());
			}
			Logger.setLogLevel(mceProperties.getLogLevel());
			Logger.setLogToFile(mceProperties.isLogToFile());
			SdkPreferences.setSessionTrackingEnabled(context, mceProperties.isEnableSessionTracking());
	        // The session duration is stored in milliseconds, not minutes; the int minutes value
	        // is multiplied by a long, so the product is computed as a long.
	        SdkPreferences.setSessionDuration(context, mceProperties.getSessionDurationInMinutes() * MINUTE_IN_MS);
		}
	}
	
	/**
	 * Clears the first-open flag before initialising, so the next start takes the
	 * checkIfSdkWasUpdated path. It also saves the enabled state that checkIfSdkWasUpdated later
	 * compares against.
	 */
	private void initSdk(MceProperties mceProperties, Context context) {
		Logger.d(TAG, "Application is opened for the first time");
		// Mark the app as already opened
		SdkPreferences.setAppOpenFirstTime(context, false);
		
		// Initiate components of delivery channels
	    DeliveryChannel.initialiseComponents(context, mceProperties);
			
	    // Initialise the registration manager
		RegistrationManager.init(context);
		
		// We store the status of the delivery channels that are enabled in the mce.properties file
		// it will allow the sdk to realise when the user disable a delivery channel
		RegistrationPreferences.setDeliveryChannelEnabled(context, 
				DeliveryChannel.isEnabledInMCEProperties(context, mceProperties));
						
		Logger.d(TAG, "Sdk initiated");
	}
	
	/**
	 * Common body of the public start overloads. loadPropertiesFile chooses whether
	 * initMCEProperties reads the properties file or builds properties from the other parameters.
	 */
	private void start(final Context context, final String appKey, final String senderId, 
			final boolean sessionTrackingEnabled, final int sessionDurationInMinutes, final String logLevel, 
			final boolean logToFile, final boolean loadPropertiesFile) {      
		Logger.d(TAG, "Started with appKey = " + appKey + ", senderId = " + senderId 
				+ " & sessionTrackingEnabled = " + sessionTrackingEnabled 
				+ " & sessionDurationInMinutes = " + sessionDurationInMinutes 
				+ " & loglevel = " + logLevel + " & loadPropertiesFile = " + loadPropertiesFile);
		
		// Only the debug log above runs on the caller's thread; loading, manifest checks and
		// queueing happen later on the executor.
		lifecycleEventsExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Logger.d(TAG, "SDK onStart");
								
				// Initiate property file 
				initMCEProperties(loadPropertiesFile, context, appKey, senderId, sessionTrackingEnabled, 
							sessionDurationInMinutes, logLevel, logToFile);
				
		        // Verify if the Manifest was correctly added into the project
				SdkManifestVerifier.verifyManifest(context);
				
		        // Check if the app is started for the first time
				if(SdkPreferences.isAppOpenFirstTime(context)) {			
					
					// Components and stored state must exist before the SDK_REGISTRATION task is
					// queued, because that task is processed by RegistrationManager, which initSdk
					// sets up.
					initSdk(mceProperties, context);
						
					// Trigger the registration with MCE 
					RegistrationIntentService.addToQueue(context, 	
							RegistrationIntentService.RegistrationType.SDK_REGISTRATION);
					
					Logger.d(TAG, "Sdk registration initiated");
				} else { 	
					
					checkIfSdkWasUpdated(mceProperties, context);						
				}
				
				// A disabled channel only produces a warning; the start task has already queued
				// its work and still completes.
				if(!DeliveryChannel.isEnabledInMCEProperties(context, mceProperties)){
					Logger.w(TAG, "Delivery channel " + DeliveryChannel.getChannelType(context) 
									+ " is not enabled in mce.properties");
				}
				
				Logger.d(TAG, "SDK onStart end");
			}});
	}
	
	@Override
	public String getAppKey(Context context) {
		return RegistrationPreferences.getAppKey(context);
	}
	
	public int getApplicationVersionNumber(Context context){
		return RegistrationPreferences.getApplicationVersionNumber(context);
	}
	
	public String getRegisteredSdkVer(Context context){
		return RegistrationPreferences.getRegisteredSdkVer(context);
	}
	
	@Override
	public RegistrationDetails getRegistrationDetails(Context context) {
		// User and channel ids come from stored preferences, while the registration id is asked of
		// the delivery channel.
		String userId = RegistrationPreferences.getUserId(context);
		String channelId = RegistrationPreferences.getChannelId(context);
		String registrationId = DeliveryChannel.getRegistrationId(context);
		return new RegistrationDetailsImpl(channelId, userId, registrationId);
	}
	
	@Override
	public String getSenderId(Context context) {
		return RegistrationPreferences.getSenderId(context);
	}
	
	public String getStoredRegistrationId(Context context) {
		return RegistrationPreferences.getRegistrationId(context);
	}
	
	public void setAppKey(Context context, String appKey) {
		RegistrationPreferences.setAppKey(context, appKey);
	}
	
	public void setRegisteredSdkVer(Context context, String sdk){
		RegistrationPreferences.setRegisteredSdkVer(context, sdk);
	}
	
	public void setSenderId(Context context, String senderId) {
		RegistrationPreferences.setSenderId(context, senderId);
	}
	
	@Override
	public void start(Context context, String appKey, String senderId) {
		// Turns session tracking on and uses the SDK's default session duration.
		start(context, appKey, senderId, true, Constants.Session.DEFAULT_SESSION_DURATION_IN_MINUTES);
	}
	
	@Override
	public void start(final Context context, final String appKey, final String senderId, 
			final boolean sessionTrackingEnabled, final int sessionDurationInMinutes) {
		// Passes a null log level, no file logging and properties taken from these parameters.
		start(context, appKey, senderId, sessionTrackingEnabled, sessionDurationInMinutes, null, false, false);
	}
	
	@Override
	public void start(final Context context, final String appKey, final String senderId, final boolean sessionTrackingEnabled, 
			final int sessionDurationInMinutes, final String logLevel, final boolean writeToFile) {
		start(context, appKey, senderId, sessionTrackingEnabled, sessionDurationInMinutes, logLevel, writeToFile, false);
	}	
	
	/**
	 * Saves the new key as current and keeps the old one, then queues an SDK update that carries
	 * the old key so the update can be sent under it.
	 */
	private void updateAppKey(String oldAppKey, String newAppKey, Context context) {
		Logger.d(TAG, "Updating appKey from " + oldAppKey + " to " + newAppKey);				
		
		// Store the new appKey
        RegistrationPreferences.setAppKey(context, newAppKey);	

        RegistrationPreferences.setOldAppKey(context, oldAppKey);	
        
        // Re-register the sdk with the old appKey
		Map<String, String> extra = new HashMap<String, String>();							
		// The key "appKey" is what RegistrationIntentService reads back from the extras when it
		// handles SDK_REGISTRATION_UPDATE.
		extra.put("appKey", oldAppKey);									
		RegistrationIntentService.addToQueue(context, RegistrationIntentService.RegistrationType.SDK_REGISTRATION_UPDATE, extra);
	}
	
	/**
	 * Queues only the attributes DeviceAttributes reports as changed; an empty list queues
	 * nothing. Lookup or JSON errors are logged and swallowed, so startup continues.
	 */
	private void updateDeviceAttributes(Context context) {
		try {
	        	Logger.d(TAG, "Comparing device attributes...");
	        	List<Attribute> deviceAttributes = DeviceAttributes.getUpdatedAttributes(context);			
			if (!deviceAttributes.isEmpty()){
				AttributesQueueConsumer.addToQueue(context, deviceAttributes, true, true);											
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(TAG, "Failed to retrieve device attributes", e);
		} catch (JSONException e) {
			Logger.e(TAG, "Failed to update device attributes", e);
		}
	}
}
