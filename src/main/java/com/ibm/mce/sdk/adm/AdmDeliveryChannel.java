package com.ibm.mce.sdk.adm;

import android.content.Context;

import com.amazon.device.messaging.ADM;
import com.ibm.mce.sdk.api.Constants;
import com.ibm.mce.sdk.api.MceSdk;
import com.ibm.mce.sdk.registration.DeliveryChannelImpl;
import com.ibm.mce.sdk.registration.RegistrationClientImpl;
import com.ibm.mce.sdk.util.Logger;
import com.ibm.mce.sdk.util.MceProperties;

/**
 * Delivery channel for managing ADM integration
 *
 */
public class AdmDeliveryChannel extends DeliveryChannelImpl {
	public static final String COPYRIGHT = Constants.COPYRIGHT; 
	
	/* Internal SDK tag for ADM logs. */
	private static final String TAG = "AdmDeliveryChannel";
	
	/**
	 * Initialize ADM Channel
	 * 
	 * @param context Application Context.
	 * @param mceProperties - Properties containing the ADM AppKey.
	 */
	public void initializeChannel(Context context, MceProperties mceProperties) {
		// The cast assumes the registration client is a RegistrationClientImpl; any other
		// implementation fails here with a ClassCastException.
		RegistrationClientImpl registrationClient = (RegistrationClientImpl)MceSdk.getRegistrationClient();
		// Disabled ADM only logs. Enabled ADM with no app key throws. Enabled ADM with a key
		// stores the key on the registration client.
		if(!mceProperties.isEnableAdm()){
			Logger.i(TAG, "ADM is not enabled");
		}else if(mceProperties.getAdmAppKey() == null){
			Logger.e(TAG, "ADM app key is not available");
			throw new IllegalArgumentException("Properties file doesn't contain ADM AppKey. If you don't want to support ADM add support.adm=false to mce.properties");
		}else {
			MceSdk.getSdkVerNumber();
			registrationClient.setAppKey(context, mceProperties.getAdmAppKey());
			Logger.d(TAG, "Initialized ADM properties");
		}
	}
	
	/**
	 * Get AppKey from mceProperties
	 * @param mceProperties
	 * @return the ADM AppKey
	 */
	public String getAppKey(MceProperties mceProperties){
		return mceProperties.getAdmAppKey();
	}
	
	public boolean isEnabledInMCEProperties(MceProperties mceProperties){
		return mceProperties.isEnableAdm();
	}
	
	/**
	 * Registration with ADM is asynchronous: the ID arrives later in
	 * AdmMessageHandler.onRegistered, or an error in onRegistrationError. So this always returns
	 * false.
	 */
	public boolean register(Context context){
		Logger.d(TAG, "Registering ADM");
		ADM admManager = new ADM(context);
		admManager.startRegister();
		return false;
	}
	
	public String getChannelType(){
		return "ADM";
	}
	
	/**
	 * Returns the stored ID rather than asking ADM, so it is null or stale until a registration
	 * has been stored.
	 */
	public String getRegistrationIdInternal(Context context){
		RegistrationClientImpl registrationClient = (RegistrationClientImpl) MceSdk.getRegistrationClient();
		return registrationClient.getStoredRegistrationId(context);
	}
	
	/**
	 * ADM has no re-registration path, so this and isReRegistrationNeeded always report false.
	 */
	public boolean reRegister(Context context) {
		return false; //ADM cant re-register
	}
	
	public boolean isReRegistrationNeeded(Context context) {
		//ADM cant re-register
		return false;
	}
	
}
