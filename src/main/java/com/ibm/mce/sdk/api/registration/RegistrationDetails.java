package com.ibm.mce.sdk.api.registration;

/**
 * The ids of a registration: the server's channel and user ids (null until registered) and the
 * push registration id, the push token ("" until the push service gave one).
 */
public interface RegistrationDetails {

	String getChannelId();

	String getUserId();

	String getPushToken();

	boolean isPushRegistered();
}
