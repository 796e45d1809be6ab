package com.ibm.mce.sdk.registration;

import android.content.Context;

import com.ibm.mce.sdk.api.Constants;
import com.ibm.mce.sdk.util.HttpHelper;
import com.ibm.mce.sdk.util.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains helper methods for phoning home with the MCE server to verify
 * an up-to-date registration.
 */
public class PhoneHomeManager {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725E28, 5725S01, 5725I03\n\u05b2\u00a9 Copyright Example Vendor 2015, ${YEAR}.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	private static final String TAG = PhoneHomeManager.class.getSimpleName();
	private static final String USER_ID = "userId";
	private static final String CHANNEL_ID = "channelId";
	
	/**
	 * Makes an http request (on same thread as caller) to the MCE phone home web service. If successful, and the registration
	 * ids returned are different from what is cached in the SDK preferences, then update SDK preferences and issue
	 * a registration broadcast feedback message for the app to handle.
	 * @return True if successfully phoned home and both the user id and the channel id were found in the response. False otherwise.
	 */
	public static boolean phoneHome(Context context) {
		// Stays false unless both ids are read from a 200 response; every other path, including
		// the caught exceptions, returns false.
		boolean phoneHomeOkay = false;
		try {
			Logger.i(TAG, "Attempt to phone home.");                 
			final String phoneHomeURL = RegistrationPreferences.URL.getPhoneHomeUrl(context);
	        // The request runs on the caller's thread, so this method blocks for the whole round
	        // trip.
	        HttpHelper.Response resp = HttpHelper.get(phoneHomeURL);
		    // Get the result from the http response
	        // HTTP 200 status indicates the connection was fine...
	        if (resp.getHttpResponseCode() == HttpURLConnection.HTTP_OK) {
	        	// The body must be a JSON object; anything else throws JSONException, which is
	        	// caught below.
	        	final JSONObject jsonResponse = new JSONObject(resp.getResponseMessage());
	        	boolean idsUpdated = false;
	        	// User id
	        	String userId = jsonResponse.getString(USER_ID);               	
	        	if (userId != null) {
	        		Logger.d(TAG, "Found user id in response: " + userId);
	        		String currentUserId = RegistrationPreferences.getUserId(context);
	        		// Check the current user id, if it's not the same as what we got back from the
	        		// phone home server then replace it as the registration has changed since last we checked...
	        		if (!userId.equals(currentUserId)) {
	        			Logger.d(TAG, "Replacing current user id: " + currentUserId);
	                    RegistrationPreferences.setUserId(context, userId);
	                    idsUpdated = true;
	        		}
		        	// Channel id
		        	String channelId = jsonResponse.getString(CHANNEL_ID);
		        	Logger.d(TAG, "Found channel id in response: " + channelId);
		        	if (channelId != null) {
		        		String currentChannelId = RegistrationPreferences.getChannelId(context);
						// Check the current channel id, if it's not the same as what we got back from the
						// phone home server then replace it as the registration has changed since last we checked...
		        		if (!channelId.equals(currentChannelId)) {
							Logger.d(TAG, "Replacing current channel id: " + currentChannelId);
							RegistrationPreferences.setChannelId(context, channelId);
					        idsUpdated = true;
		        		}
		        		// If one of the ids was updated then broadcast a feedback message to let the app know that the registration has changed...
		        		if (idsUpdated) {
	                       // Sent once even when both ids changed, and only after both have been
	                       // stored.
	                       DeliveryChannel.broadcastFeedback(context, Constants.Feedback.BroadcastAction.SDK_REGISTRATION_CHANGED, null, null);
		        		}
		        		// Success..
		        		phoneHomeOkay = true;
		        	} else {
		        		Logger.d(TAG, "No channel id was found in response");
		        	}
	        	 }   
	        	else {
	                 Logger.d(TAG, "No user id was found in response");
	        	
	        	}
	        } else {
	        	Logger.e(TAG, "Error phoning home: " + resp.toString());
	        	// If there was an http error, log it as an error...
	        	if(resp != null) {
	        		Logger.e(TAG,"HTTP CODE=" + resp.getHttpResponseCode()+" ,"
							   + "HTTP Response= " + resp.getHttpResponseMessage());
	        	}
	        }
		} catch (JSONException e) {
            Logger.e(TAG, "Error while phoning home", e);
        } catch (MalformedURLException mue) {
            Logger.e(TAG, "Error while phoning home. Malformed registration URL.", mue);
        } catch (IOException ie) {
            Logger.e(TAG, "Error while phoning home", ie);
        } 
		return phoneHomeOkay;
	}
}
