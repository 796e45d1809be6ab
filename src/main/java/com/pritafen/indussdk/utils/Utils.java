/*
 * Holds the service endpoint addresses, each built by appending a path to one base string, plus
 * static helpers for device data and alert dialogs. The device helpers read network interfaces,
 * the Wi-Fi connection, Bluetooth, secure settings, and the telephony and subscription services.
 * The IMEI and SIM-serial helpers branch on whether the device is dual SIM, which slots are ready,
 * and the API level. The flag strings "D1S1" and "D2S2" link the helpers: the *_Status methods
 * return a flag after matching a given value against slot 0 or slot 1, and getSystemIMEI,
 * getSystemSimserial and getSystemSimserial_checkdevice read a flag from the "SIMSTATE"
 * preferences to choose a slot. SIM serials pass through getSimNo19, which cuts them to a stored
 * length, and most device helpers catch exceptions and return a default instead of throwing.
 */
package com.pritafen.indussdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.widget.Toast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Every member is static, so the class is used without creating instances.
 */
public class Utils {

	/**
	 * Each URL_ field below is computed from this value once, when the class is initialised, so
	 * assigning Context_Path later leaves the existing URLs unchanged.
	 */
	public static String Context_Path="https://api.example/upi/api/";
    public static String URL_CHECK_DEVICE_ID=Context_Path+"checkDevicePspService";
    public static String URL_BANKLIST=Context_Path+"getBankListService";
    public static String URL_ACCOUNTLIST=Context_Path+"getListofAccount";
    public static String URL_REGISTERATION=Context_Path+"doRegisterService";
    public static String URL_TRANSACTION_PAY=Context_Path+"transPaySvc";
    public static String URL_SUBMITACCOUNT=Context_Path+"submitAddMoreAccountService";
    public static String URL_SUBMIT_REG_ACCOUNT=Context_Path+"submitRegAccountService";

    public static String URL_COLLECT=Context_Path+"transCollectSvc";
	public static String URL_COLLECTLIST=Context_Path+"getCollectReqList";
	
	public static String URL_TRANSACTION_HISTORY=Context_Path+"viewTxnHistoryService";
	public static String URL_PROCESS_CHG_MPIN=Context_Path+"processChangeMPINService";
	public static String URL_SUBMIT_CHG_MPIN=Context_Path+"submitChangeMPINService";
	public static String URL_BALENQ=Context_Path+"processBalEnqService";
	public static String URL_SUBMIT_BALENQ=Context_Path+"submitBalEnqMPINService";
	public static String URL_APPROVECOLLECT=Context_Path+"apprCollectReqSvc";

	public static String URL_SETMPIN_SERVICE=Context_Path+"callSetMPINOTPService";
	public static String URL_SUBMIT_SETMPIN=Context_Path+"submitSetMPINService";
	
	public static String URL_SUBMITCOLLECTMPIN=Context_Path+"submitCollectMPINSvc";
	public static String URL_RESPONSE_PAY=Context_Path+"submitMPINSvc";
	public static String URL_GETACCOUNTLIST=Context_Path+"addMoreAccountsService";
		
	public static String URL_LISTKEYS=Context_Path+"listKeysService";
	public static String URL_TXNSTATUS_PSP=Context_Path+"pspTransactionStatusQuery";
	public static String URL_RAISEDISPUTE_PSP=Context_Path+"pspRaiseDisputes";
	

	public static String URL_DISPUTE_TYPE=Context_Path+"getTxnSvc";
	public static String URL_DISPUTE_STATUS=Context_Path+"raiseDisputeList";
	public static String URL_SECRET_QUESTION=Context_Path+"getSecQueService";
	public static String URL_SECRETQUESTION=Context_Path+"getSecretDtlsSvc";	
	public static String URL_CHECKVA=Context_Path+"checkVirtualAddress";
	public static String URL_UPDATE_ACCOUNT=Context_Path+"updateAccountSvc";	
	public static String URL_UPDATE_PROFILE=Context_Path+"updateProfileSvc";
	public static String URL_BLOCK_CONFIRM=Context_Path+"confirmBlockProfileSvc";
	public static String URL_BLOCK_PROFILE=Context_Path+"blockProfileSvc";
	public static String URL_DEREGISTER=Context_Path+"deregisterUserSvc";

	public static String URL_GETVPALIST=Context_Path+"getVPAList";
	public static String URL_MANAGEVPA=Context_Path+"manageVPA";
	public static String URL_ADDVPA=Context_Path+"addVPA";
	public static String URL_SUBMIT_VPA=Context_Path+"submitVPA";
	public static String URL_REFERESH_TOKEN="https://api.example/oauth/token?grant_type=refresh_token&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET";
	public static String URL_ACCESS_TOKEN="";
	

	/**
	 * Walks every network interface in the order the system lists them and returns the host
	 * address of the first non-loopback address it meets, which may be IPv4 or IPv6. The interface
	 * type is not checked. Returns null when only loopback addresses exist or when enumeration
	 * throws.
	 */
	public static String GetDeviceipMobileData() { 
	    try { 
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) { 
	            NetworkInterface intf = en.nextElement(); 
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) { 
	                InetAddress inetAddress = enumIpAddr.nextElement(); 
	                if (!inetAddress.isLoopbackAddress()) { 
	                    return inetAddress.getHostAddress(); 
	                } 
	            } 
	        } 
	    } catch (Exception ex) { 
	        ex.printStackTrace(); 
	    } 
	    return null; 
	} 
	
    
	
	/**
	 * Maps null to "" so callers can concatenate or compare without a null check; any other value
	 * passes through unchanged.
	 */
	public static String checkString(String strVal){
    	if(strVal==null){
    		strVal="";
    	}
    	return strVal;
    } 
    
	
	/**
	 * Same rule as checkString, but null becomes "NA": null gives "NA", while "" stays "".
	 */
	public static String checkStringNA(String strVal){
    	if(strVal==null){
    		strVal="NA";
    	}
    	return strVal;
    }
    
    
	/**
	 * Asks the Geocoder for at most one address at the location's coordinates. The location must
	 * not be null, and only IOException is caught, so other failures such as out-of-range
	 * coordinates reach the caller.
	 */
	public static String geocode(Context mContext, Location location) {
		Geocoder geoCoder = new Geocoder(mContext);
		// Starts as an empty list so that the IOException path reaches the emptiness check below
		// instead of using null.
		List<Address> list = new ArrayList<>();
		try {
			list = geoCoder.getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A failed lookup or no address found gives "". Only the locale's display name is
		// returned, not an address.
		if (list == null || list.isEmpty()) {
			return "";
		}
		return list.get(0).getLocale().getDisplayName();
	}

	// Cuts the value to the length stored under "simFlag" (19 by default); returns "" on failure
	public static String getSimNo19(Context context,String simValue){
		String temp = "";

		try{
			// Used when the preferences hold no "simFlag" value.
			int simFlagSize = 19;
			 SharedPreferences prefs;
			 prefs = context.getSharedPreferences("SIMSTATE", Context.MODE_PRIVATE); 

			// An int stored under "simFlag" in the "SIMSTATE" file overrides the default length of
			// 19.
			simFlagSize = prefs.getInt("simFlag", simFlagSize);

			// With the default length, a 20-character serial keeps its first 19 characters. A null
			// value, or one shorter than the length, makes substring throw, and the empty catch
			// leaves temp as "": an 18-character serial gives "".
			temp = simValue.substring(0, simFlagSize);

		}catch (Exception e){

		}
		return temp;
	}
	
   public static String getSystemAndroidUniqueId(Context context) {

		String android_Id="";

		try{
			// Reads ANDROID_ID from the secure settings. The fixed fallback string is returned
			// only when this call throws.
			android_Id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);  
		}catch (Exception e){
			e.printStackTrace();
			android_Id ="801444984325965";
		}

		return android_Id;
   }
    
  public static String getSystemBluetoothMac(Context context)
  {
	   String android_Id="";
	   try{
		   	// getDefaultAdapter returns null on hardware without Bluetooth. The next line then
		   	// throws, and the catch substitutes the fixed fallback string.
		   	BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
   		    android_Id = bluetoothAdapter.getAddress();
   		    
   	}catch (Exception e){
   		e.printStackTrace();
   		android_Id ="127.1.0.0";
   	}	
	return android_Id;
}
  
  public static String getSystemWifiMac(Context context)
  {
	  String android_Id="";
	  try{
			 // Any exception, such as a missing WifiManager or connection info, gives the same
			 // fallback string that the Bluetooth helper uses.
			 WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    		 WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    	     android_Id = wifiInfo.getMacAddress();
    		
	      }catch (Exception e)  {
	    	  	e.printStackTrace();
	    	  	android_Id ="127.1.0.0";
	      }
	  return android_Id;
  }

  
  
  public static String getSystemIP(Context context)
  {
	  String android_Id="";
	  try{
	   		 WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    		 WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    		 // Turns the int address from the current Wi-Fi connection into dotted text.
    		 android_Id = Formatter.formatIpAddress(wifiInfo.getIpAddress()); 
    		
    		 if(android_Id==null || android_Id.equalsIgnoreCase("0.0.0.0")){
    			  android_Id="172.16.50.65";
    		 }
    		  
	      }catch (Exception e) {
	    	  // On an exception this shows a toast and returns null, unlike the other helpers. A
	    	  // toast needs a thread with a Looper, so the catch path depends on the calling
	    	  // thread.
	    	  Toast.makeText(context, ".", Toast.LENGTH_SHORT).show(); 
	    	  android_Id = null;
	      }
	  
	   return android_Id;
  }


	/**
	 * Finds which slot's IMEI equals imeiNo, ignoring case, and returns "D1S1" for slot 0 or
	 * "D2S2" for slot 1. The caller's dual-SIM and slot-ready flags choose what is compared: with
	 * both slots ready both are tried, with one ready only that one, and otherwise the default
	 * getDeviceId(). No match, or any exception such as a denied permission, returns android_Id,
	 * which is always "" at that point.
	 */
	public static String getSystemIMEI_Status(Context mContext, boolean isDualSim,
			boolean sim1, boolean sim2, String imeiNo)
	{
		String android_Id="";
		try{
			String deviceFlag = "";
			TelephonyManager telephonyManager = ((TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE));
			if (isDualSim && sim1 && sim2) {
				
					
					  // Below API 22, with both slots ready, this returns "D1S1" without comparing
					  // imeiNo.
					  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {  
					  	android_Id = telephonyManager.getDeviceId();
						  return deviceFlag ="D1S1";
					  }

				  String muliIMEI = telephonyManager.getDeviceId(0)+"~"+telephonyManager.getDeviceId(1);

				// Slot 0 is tested first, so if both slots report the same IMEI the result is
				// "D1S1". A null IMEI from slot 0 throws here, and the method returns "".
				if(telephonyManager.getDeviceId(0).equalsIgnoreCase(imeiNo))
				{
					deviceFlag = "D1S1";
					return deviceFlag;
				}
				else if(telephonyManager.getDeviceId(1).equalsIgnoreCase(imeiNo))
				{
					deviceFlag = "D2S2";
					return deviceFlag;
				}

			} else if (isDualSim && sim1) {
				
					
					
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {  
						// imeiNo is the receiver of equalsIgnoreCase, so a null imeiNo throws and
						// the method returns "" instead of reporting a match.
						if(imeiNo.equalsIgnoreCase(telephonyManager.getDeviceId()))
						{
							deviceFlag = "D1S1";
							return deviceFlag;
						}
						
					  }else{
							
						  if(imeiNo.equalsIgnoreCase(telephonyManager.getDeviceId(0)))
							{
								deviceFlag = "D1S1";
								return deviceFlag;
							}
						}
				
				
			} else if (isDualSim && sim2) {
				
				
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {  
					// With only SIM 2 ready below API 22, a match on the default IMEI still gives
					// "D1S1". From API 22, a match on slot index 1 gives "D2S2".
					if(imeiNo.equalsIgnoreCase(telephonyManager.getDeviceId()))
					{
						deviceFlag = "D1S1";
						return deviceFlag;
					}
				  }else{
					 
					  if(imeiNo.equalsIgnoreCase(telephonyManager.getDeviceId(1)))
						{
							deviceFlag = "D2S2";
							return deviceFlag;
						}
				  }
			}else{
				// The non-dual path compares only the default device ID and can only produce
				// "D1S1".
				if(imeiNo.equalsIgnoreCase(telephonyManager.getDeviceId()))
				{
					deviceFlag = "D1S1";
					return deviceFlag;
				}
			
			}
			

		}catch (Exception e){
			e.getStackTrace();
		}
		return android_Id;
	}
  
  /**
   * Returns the IMEI of the slot named by the stored "SIMSTATE" flag, matched ignoring case.
   * "D1S1" reads slot 0 and "D2S2" reads slot 1. Any other value, including the "NA" default when
   * nothing is stored, reads the default getDeviceId(). Any exception leaves "".
   */
  public static String getSystemIMEI(Context context)
  {
   		String android_Id="";
   	 try{
   		SharedPreferences prefs;
   		prefs = context.getSharedPreferences("SIMSTATE", Context.MODE_PRIVATE); 
   		     String deviceFlag = prefs.getString("SIMSTATE", "NA");

   		  if(deviceFlag.equalsIgnoreCase("D1S1")){
   			 android_Id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId(0);
   		  }
   		  else if(deviceFlag.equalsIgnoreCase("D2S2")){
   			 android_Id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId(1);
   		  }else{
   			 android_Id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
   		  }	
   			 


		 }catch (Exception e){
			
		 }
  	return android_Id;

  }
  
  /**
   * Same branch layout as getSystemIMEI_Status, but it returns IMEIs instead of a slot flag. Any
   * exception returns "", because every assignment is the last step of its branch.
   */
  public static String getSystemIMEI_dual(Context mContext, boolean   isDualSim , boolean sim1,boolean sim2)
  {
		String android_Id="";
		try{ 
			TelephonyManager telephonyManager = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE));
			if (isDualSim && sim1 && sim2) {
			
					  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {  
					  	android_Id = telephonyManager.getDeviceId();
					  } else{
						  // From API 22 with both slots ready, the two IMEIs are joined with "~":
						  // IMEIs A and B give "A~B".
						  android_Id = telephonyManager.getDeviceId(0)+"~"+telephonyManager.getDeviceId(1);
					  }
					
			}else if (isDualSim && sim1)
			{
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {  
						android_Id = telephonyManager.getDeviceId();
					}else{
						android_Id = telephonyManager.getDeviceId(0) ;
					}
			}
			else if (isDualSim && sim2)
			{
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {  
						android_Id = telephonyManager.getDeviceId();
						}else{
							// With only SIM 2 ready, this variant reads slot index 1 directly.
							android_Id = telephonyManager.getDeviceId(1);
					 }
			}else{
				android_Id = telephonyManager.getDeviceId();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return android_Id;

  }
  
  
  /**
   * Builds the SIM serial or serials for the ready slots, each cut by getSimNo19. From API 22 the
   * serials come from the active subscription list. That list holds only active subscriptions, so
   * with only SIM 2 ready its entry is at index 0. A null or too-short list makes the inner catch
   * fall back to TelephonyManager's default serial.
   */
  public static String getSystemSimserial_dual(Context mContext, boolean   isDualSim , boolean sim1,boolean sim2)
  {
		String android_Id="";
		try{ 
		
			if (isDualSim && sim1 && sim2) {
				 
					  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) { 
						  
						  android_Id =getSimNo19(mContext,((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber()); 
					  }  else{ 
						    SubscriptionManager subscriptionManager = SubscriptionManager.from(mContext);
						    List<SubscriptionInfo> subscriptions = subscriptionManager.getActiveSubscriptionInfoList();
						    try {
						    	// Both parts are cut before joining: two 20-character ICCIDs
						    	// become two 19-character parts separated by "~".
						    	android_Id = getSimNo19(mContext,subscriptions.get(0).getIccId())+"~"+getSimNo19(mContext,  subscriptions.get(1).getIccId());
						      } catch (Exception e) { 
						    	  android_Id =getSimNo19(mContext,  ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber()); 
						      } 
					  }
				
		}else if (isDualSim && sim1)
		{
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {  
					android_Id =getSimNo19(mContext,((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber());
        		}
        		else{ 
        			SubscriptionManager subscriptionManager = SubscriptionManager.from(mContext);
        			List<SubscriptionInfo> subscriptions = subscriptionManager.getActiveSubscriptionInfoList(); 
        			try {
        				android_Id =getSimNo19(mContext,  subscriptions.get(0).getIccId());
        			} catch (Exception e) { 
        				android_Id =getSimNo19(mContext,  ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber());
        			}
        		}
		}
		else if (isDualSim && sim2)
		{
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) { 
        			android_Id =getSimNo19(mContext,((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber());
        		}
        		else{ 
        			SubscriptionManager subscriptionManager = SubscriptionManager
					.from(mContext);

        			List<SubscriptionInfo> subscriptions = subscriptionManager.getActiveSubscriptionInfoList();


        			try {
        				// Index 0 is used even though only SIM 2 is ready, because the active list
        				// then has a single entry.
        				android_Id =getSimNo19(mContext,subscriptions.get(0).getIccId());
        			} catch (Exception e) { 
        				android_Id =getSimNo19(mContext,((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber());
        			}
        		}
		}else{
			android_Id =getSimNo19(mContext,((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber());
		}
      	return android_Id;
		}
      	catch (Exception e)
		{
			// Reached only for failures outside the inner try blocks, such as a missing
			// TelephonyManager. android_Id is still "" then.
			return android_Id;
		}
  }

  /**
   * Mirrors getSystemIMEI_Status for SIM serials. Each candidate serial is cut by getSimNo19 and
   * compared with serialNo, ignoring case, to return "D1S1" or "D2S2". Returns "" when nothing
   * matches or an uncaught lookup fails.
   */
  public static String getSystemSimserial_status(Context mContext, boolean   isDualSim , boolean sim1,
		  boolean sim2, String serialNo)
  {
		String android_Id="";
	 	try{ 
	 		String deviceFlag = "";
	 	 SharedPreferences prefs;

		 prefs = mContext.getSharedPreferences("SIMSTATE", Context.MODE_PRIVATE);

		 
			if (isDualSim && sim1 && sim2) {
				
				
					 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {   
						 // Below API 22 only the default serial is available, so with both slots
						 // ready only a "D1S1" match is possible.
						 if(getSimNo19(mContext, ((TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber()).equalsIgnoreCase(serialNo))
						 {
							 deviceFlag = "D1S1";
						 }
						 return  deviceFlag;
					  } else{   
						    SubscriptionManager subscriptionManager = SubscriptionManager.from(mContext) ;
						    List<SubscriptionInfo> subscriptions = subscriptionManager.getActiveSubscriptionInfoList(); 
						    try {
						    	 // Subscription index 0 is tested before index 1. If the list is
						    	 // null or too short, the catch returns the flag found so far
						    	 // without trying the default serial, unlike the single-slot
						    	 // branches.
						    	 if(getSimNo19(mContext,subscriptions.get(0).getIccId()).equalsIgnoreCase(serialNo))
						    	 {
						    		 deviceFlag = "D1S1";
									}else if(getSimNo19(mContext,subscriptions.get(1).getIccId()).equalsIgnoreCase(serialNo))
									{
										deviceFlag = "D2S2"; 
									}
						    	 	return  deviceFlag;
						      } catch (Exception e) {
						    	  return  deviceFlag;

						      } 
					  }
				
		}else if (isDualSim && sim1)
		{
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) { 
					if(getSimNo19(mContext, ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber()).equalsIgnoreCase(serialNo))
					{
						deviceFlag = "D1S1";
					}
					return  deviceFlag; 
        		}
        		else{ 
        			SubscriptionManager subscriptionManager = SubscriptionManager.from(mContext);
        			List<SubscriptionInfo> subscriptions = subscriptionManager.getActiveSubscriptionInfoList(); 
        			try {
        				// With only SIM 1 ready, its subscription sits at index 0. If the list
        				// cannot be read, the catch below compares the default serial instead.
        				if(getSimNo19(mContext,  subscriptions.get(0).getIccId()).equalsIgnoreCase(serialNo))
        				{
        					deviceFlag = "D1S1";
							}
        				return deviceFlag;
        				
        			} catch (Exception e) { 
        				if(getSimNo19(mContext, ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber()).equalsIgnoreCase(serialNo))
        				{
        					deviceFlag = "D1S1";
						}
        				return deviceFlag; 
        			}
        		}
		}
		else if (isDualSim && sim2)
		{
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) { 
					if(getSimNo19(mContext, ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber()).equalsIgnoreCase(serialNo))
					{
						deviceFlag = "D2S2";
					}
					return  deviceFlag; 
        		}
        		else{ 
        			SubscriptionManager subscriptionManager = SubscriptionManager.from(mContext);
					List<SubscriptionInfo> subscriptions = subscriptionManager.getActiveSubscriptionInfoList();
        			try {
        				// With only SIM 2 ready, its subscription is at index 0 of the active
        				// list, yet a match is reported as "D2S2".
        				if(getSimNo19(mContext,subscriptions.get(0).getIccId()).equalsIgnoreCase(serialNo))
        				{
        					deviceFlag = "D2S2";
						} 
        				return  deviceFlag;
        				
        			} catch (Exception e) {
        				if(getSimNo19(mContext, ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber()).equalsIgnoreCase(serialNo))
        				{
        					deviceFlag = "D2S2";
						} 
        				return  deviceFlag;
         			} 	
        		}
		}else{

			// The non-dual path compares only the default serial and can only produce "D1S1".
			if(getSimNo19(mContext, ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber()).equalsIgnoreCase(serialNo))
			{
				deviceFlag = "D1S1";
			}
			return  deviceFlag;
		}
		}catch (Exception e) {
			e.getStackTrace();
		}
		return android_Id;
		
		}

	/**
	 * Chooses a SIM serial from the stored "SIMSTATE" flag instead of from a comparison, then cuts
	 * it once through getSimNo19. "D1S1" takes subscription index 0 from API 22. "D2S2" takes
	 * index 1 when both slots are ready, or index 0 when only SIM 2 is. Any other flag takes the
	 * default serial.
	 */
	public static String getSystemSimserial_checkdevice(Context mContext, boolean   isDualSim , boolean sim1,
														boolean sim2)
	{
		String android_Id = "";
			try{
			SharedPreferences prefs;
			prefs = mContext.getSharedPreferences("SIMSTATE", Context.MODE_PRIVATE);
			String deviceFlag = prefs.getString("SIMSTATE", "NA");
			TelephonyManager telephonyManager = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE));
			// This if/else chain has no braces, so each nested if-else below is the single
			// statement of its flag branch. Adding a statement here without braces would change
			// which branch the else binds to.
			if (deviceFlag.equalsIgnoreCase("D1S1"))

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

					SubscriptionManager subscriptionManager = SubscriptionManager.from(mContext);

					List<SubscriptionInfo> subscriptions = subscriptionManager.getActiveSubscriptionInfoList();

					try {
						android_Id = subscriptions.get(0).getIccId();
					} catch (Exception e) {
						android_Id = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
					}

				}
				else
				{
					android_Id = ((TelephonyManager) mContext
							.getSystemService(Context.TELEPHONY_SERVICE))
							.getSimSerialNumber();
				}
			else if (deviceFlag.equalsIgnoreCase("D2S2"))

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

					SubscriptionManager subscriptionManager = SubscriptionManager.from(mContext);

					List<SubscriptionInfo> subscriptions = subscriptionManager.getActiveSubscriptionInfoList();
					// Index 1 assumes both subscriptions are active. When only SIM 2 is active,
					// its subscription is the only entry, at index 0.
					if (isDualSim && sim2 && sim1) {
						try {
							android_Id = subscriptions.get(1).getIccId();
						} catch (Exception e) {
							android_Id = ((TelephonyManager) mContext
									.getSystemService(Context.TELEPHONY_SERVICE))
									.getSimSerialNumber();
						}
					} else if (isDualSim && sim2) {

						try {
							android_Id = subscriptions.get(0).getIccId();

						} catch (Exception e) {

							android_Id = ((TelephonyManager) mContext
									.getSystemService(Context.TELEPHONY_SERVICE))
									.getSimSerialNumber();
						}
					} else {
						// A "D2S2" flag without SIM 2 reported ready gives "", and getSimNo19
						// keeps it "" because substring on "" throws.
						android_Id = "";

					}
				}
				else
				{

					android_Id =((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE))
							.getSimSerialNumber();

				}
			else
			{
				android_Id =((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE))
						.getSimSerialNumber();
			}

			// Cutting happens here for every branch. An exception before this line returns
			// android_Id as it stood, uncut, normally "".
			return getSimNo19(mContext, android_Id);
		} catch (Exception e) {

		}

		return android_Id;
	}

  /**
   * Unlike the _dual and _checkdevice variants, this method reads the dual-SIM and slot-ready
   * flags itself from TelephonyInfo.getInstance(context). If that throws, all three flags stay
   * false and the default serial is used.
   */
  public static String getSystemSimserial(Context context)
  {
   		 String android_Id="";
   	 try{

   		boolean isDualSim  =false;
     	boolean  sim1 = false;
     	boolean sim2 = false;


     	SharedPreferences prefs;
    	prefs = context.getSharedPreferences("SIMSTATE", Context.MODE_PRIVATE);
   		String deviceFlag = prefs.getString("SIMSTATE", "NA");
   		  
   	  
   	  try  
         { 
         	TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(context); 
        	sim1 = telephonyInfo.isSIM1Ready(); 
  	        sim2 = telephonyInfo.isSIM2Ready(); 
  	        isDualSim = telephonyInfo.isDualSIM(); 
  	         
         } 
         catch (Exception e) 
         { 
        	 e.getStackTrace();
        	  
         } 	 
   	  
   	  TelephonyManager telephonyManager = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE));
		
			
			  // The stored flag must agree with the ready slots. With both ready and "D2S2",
			  // subscription index 1 is read. With only SIM 1 ready and any flag but "D1S1", the
			  // result is "". With only SIM 2 ready and a flag other than "D2S2", the default
			  // serial is used.
			  if (isDualSim && sim1 && sim2) {
				  if(deviceFlag.equalsIgnoreCase("D1S1"))
				  {  
						 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) { 
							 SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
							 List<SubscriptionInfo> subscriptions = subscriptionManager.getActiveSubscriptionInfoList();
							 	try {
							 		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
							 			android_Id = subscriptions.get(0).getIccId();
							 		}
							     } catch (Exception e) {
							    	 android_Id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();   
							     }
						  }else{
							  android_Id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();    
						  } 
				  }
				  else if(deviceFlag.equalsIgnoreCase("D2S2"))
				  {
					  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) { 
							 SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
							 List<SubscriptionInfo> subscriptions = subscriptionManager.getActiveSubscriptionInfoList();
							 
							 try {
						    android_Id = subscriptions.get(1).getIccId();
							 } catch (Exception e) {
								 android_Id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
						     }	 
							     
						  }else{
							  android_Id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();    
						  } 
				  }
				  else{
					  android_Id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();    
				  }
				 	
			  }else if (isDualSim && sim1) {
				  if(deviceFlag.equalsIgnoreCase("D1S1"))
				  {  
						 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) { 
							 SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
							 List<SubscriptionInfo> subscriptions = subscriptionManager.getActiveSubscriptionInfoList();
							 	try {
							 		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
							 			android_Id = subscriptions.get(0).getIccId();
							 		}
							     } catch (Exception e) {
							    	 android_Id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
							     }
						  }else{
							  android_Id = ((TelephonyManager) context
									.getSystemService(Context.TELEPHONY_SERVICE))
									.getSimSerialNumber();  
						  } 
				  }else{
					  android_Id = "";  
				  }
			  }else if (isDualSim &&  sim2) {
				  if(deviceFlag.equalsIgnoreCase("D2S2"))
				  {
					  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {  
							 SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
							 List<SubscriptionInfo> subscriptions = subscriptionManager.getActiveSubscriptionInfoList();
							 
							 try {
						    android_Id = subscriptions.get(0).getIccId();
							 } catch (Exception e) {
								 android_Id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();   
						     }	 
							     
						  }else{
							  android_Id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();    
						  } 
				  }else{
					  android_Id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber(); 
				  }
			  }else{
				  android_Id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber(); 
			  }
	
		// Cutting is applied once after the branching, so every path returns at most the stored
		// length, and "" stays "".
		android_Id=getSimNo19(context,android_Id);

		 }catch (Exception e){

			 
			
		 }

  	return android_Id;

  }
  

  
  public static boolean isNetworkReady(Context context)
  {
     	// Reports only whether an active network exists, not whether it reaches the internet.
     	// "connectivity" is the value of Context.CONNECTIVITY_SERVICE, and a null manager would
     	// throw here.
     	return ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo() != null;  
  } 

  /**
   * Shows a dialog that cannot be cancelled, with a single OK button in the negative slot. Back
   * press cannot close it, so OK, which dismisses it, is the only way out.
   */
  public static void showAlert(Activity activity, String msg,String title,final boolean isClose)
  { 
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setMessage(msg)
      		 .setTitle(title)
      		 .setCancelable(false)
      		 .setNegativeButton("OK",new DialogInterface.OnClickListener()  {
      		 public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				if(isClose)
				{

				}
      		 }
      		 });
      
      AlertDialog alert = builder.create();  
      alert.show();
  }
  
  /**
   * Same dialog as showAlert, except that OK also finishes the given activity when isClose is
   * true.
   */
  public static void showAlertDialg(Activity activity, String msg,String title,final boolean isClose)
  {
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setMessage(msg)
      		 .setTitle(title)
      		 .setCancelable(false)
      		 .setNegativeButton("OK",new DialogInterface.OnClickListener()  {
      		 public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				if(isClose) {
					// Finishing happens after the dismiss, so the dialog is closed before the
					// activity goes away.
					activity.finish();
				}
			}
      		 });
      AlertDialog alert = builder.create();  
      alert.show();

  }
  
  /**
   * Shows a fixed no-network message under the given title. OK dismisses the dialog and finishes
   * the context. The context is cast to Activity, so passing anything else throws
   * ClassCastException on the click.
   */
  public static void showAlertMsg(final Context context,String msg,String title)
  {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setMessage("Your Device is not connected on the network. Please check your network connectivity and try again.")
      		 .setTitle(title)
      		 .setCancelable(false)
      		 .setNegativeButton("OK",new DialogInterface.OnClickListener()  {
      		 public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				((Activity) context).finish();
      		 }
      		 });
      AlertDialog alert = builder.create();  
      alert.show();
  }
}
