package com.ibm.mce.sdk.api.notification;

import java.util.Set;

/**
 * A notification action: its type (which registered MceNotificationAction runs it), its name and
 * its payload.
 */
public interface Action {

	String getType();

	String getName();

	Set<String> getPayloadKeys();

	String getPayloadValue(String key);
}
