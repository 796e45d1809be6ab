package com.wellato.appsflyer;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.konylabs.android.KonyMain;

/**
 * Static bridge to AppsFlyerLib. Both methods pass KonyMain's app context, so that context must
 * exist before either one is called.
 */
public class KonyAppsFlyerWrapper {
	/**
	 * "startTracking"
	 * sets the appsflyerKey 
	 * starts the tracking. 
	 * @param appleAppId IOS appId (not used on Android)
	 */
	public static void startAppsFlyerTracker(String appleAppId)
	{
		System.out.println("startAppsFlyerTracker ===>>> Start");
		Log.i("StandardLib", "startAppsFlyerTracker ===>>> Start");
		// The key must be set before sendTracking, because tracking reports under whichever key is
		// set at that moment.
		AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_DEV_KEY");
		AppsFlyerLib.sendTracking(KonyMain.getAppContext());
		System.out.println("startAppsFlyerTracker ===>>> End");
		Log.i("StandardLib", "startAppsFlyerTracker ===>>> End");

	}
	/**
	 * get the AFID (AppsFlyerId)
	 * returns the AppsFlyerId to the Caller
	 * @return String
	 */
	public static String getAppsFlyerId()
	{
		System.out.println("Inside getAppsFlyerId");
		Log.i("StandardLib", "Inside getAppsFlyerId ===>>> Start");

		String afid = AppsFlyerLib.getAppsFlyerUID(KonyMain.getAppContext());
		System.out.println("AppsFlyerId is : "+afid);
		Log.i("StandardLib", "AppsFlyerId is : "+afid);
		Log.i("StandardLib", "Inside getAppsFlyerId ===>>> Start");
		return afid;
	}

}
