package com.ibm.mce.sdk.api;

/**
 * Shared global static constants.
 * Used internally and externally.
 */
public interface Constants {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp.\n5725E28, 5725S01, 5725I03\n\u05b2\u00a9 Copyright Example Corp. 2015, ${YEAR}.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n"; 
	
	/**
	 * Fields of a nested interface are implicitly public static final, with or without modifiers.
	 * That holds for every group below.
	 */
	public static interface Session {
		public static final boolean DEFAULT_SESSION_TRACKING_ENABLED = true;
		public static final int DEFAULT_SESSION_DURATION_IN_MINUTES = 20;

		/**
		 * These names are plain strings. Any code that compares against them must use the same
		 * spelling and case.
		 */
		public static final String SESSION_START_EVENT_NAME = "sessionStarted";
		public static final String SESSION_END_EVENT_NAME = "sessionEnded";
	}

	/**
	 * Feedback is broadcast with action BROADCAST_INTENT. The keys below name the intent extras a
	 * receiver reads.
	 */
	public static interface Feedback {
		/**
		 * The broadcast key to be used when sending/receiving
		 * broadcast receivers from the SDK
		 */
		public static final String BROADCAST_KEY = "FEEDBACK_KEY";
		/**
		 * The action used by the SDK to broadcast different actions.
		 */
		public static final String BROADCAST_INTENT = "com.ibm.mce.sdk.NOTIFIER";

		/**
		 * Sent as feedback actions, e.g. SDK_ERROR on an ADM registration error and
		 * DELIVERY_CHANNEL_UNREGISTERED when ADM unregisters. Reordering constants changes
		 * ordinal(), so append new values rather than insert them if anything relies on ordinals.
		 */
		public static enum BroadcastAction {
			/** A push message was received by the SDK*/
			MESSAGE_RECEIVED,
			/** The SDK was registered successfully with push and mce servers*/
			SDK_REGISTERED,
			/** The push service was registered successfully*/
			DELIVERY_CHANNEL_REGISTERED,
			/** The push service was unregistered*/
			DELIVERY_CHANNEL_UNREGISTERED,
			/** An error occurred in the SDK*/
			SDK_ERROR,
			/** A session was started*/
			SESSION_START,
			/** A session was ended*/
			SESSION_END,
			/** A notification action was clicked or swiped*/
			NOTIFICATION_ACTION,
			/** An operation for attributes was sent to the server*/
			ATTRIBUTES_OPERATION,
			/** Events were sent to the server*/
			SEND_EVENTS,
			/** An invalid push message was received by the SDK*/
			ILLEGAL_MESSAGE_RECEIVED,
			/** The SDK registration information was modified*/
			SDK_REGISTRATION_CHANGED
			
		}

		/**
		 * The intent extra key for the bundle extras.
		 */
		public static final String BUNDLE_EXTRAS = "com.ibm.mce.sdk.BUNDLE_EXTRAS";
		// Keys for the intents
		/**
		 * The intent extra key for the action which triggered this intent.
		 */
		public static final String ACTION_TYPE_EXTRA = "com.ibm.mce.sdk.ACTION_TYPE";
		/** The intent extra key for the value of the action which triggered this intent. */
		public static final String ACTION_VALUE_EXTRA = "com.ibm.mce.sdk.ACTION_VALUE";
		
		/**
		 * The intent extra key for the package of a notifications action intent.
		 */
		public static final String INTENT_PACKAGE_EXTRA = "com.ibm.mce.sdk.INTENT_PACKAGE";
		/**
		 * The intent extra key for the action of a notifications action intent.
		 */
		public static final String INTENT_ACTION_EXTRA = "com.ibm.mce.sdk.INTENT_ACTION";
		/** The intent extra key for the type of message: Push or Silent Push */
		public static final String PUSH_TYPE_EXTRA = "com.ibm.mce.sdk.PUSH_TYPE";
		/** The intent extra key for the state of session start or end. */
		public static final String OPERATION_TYPE_EXTRA = "com.ibm.mce.sdk.OPERATION_TYPE";
		/** The intent extra key for the session length when the session is ended. */
		public static final String SESSION_LENGTH_EXTRA = "com.ibm.mce.sdk.SESSION_LENGTH";
		/** The intent extra key for the attributes keys of the attributes operation. */
		public static final String ATTRIBUTE_KEYS_EXTRA = "com.ibm.mce.sdk.ATTRIBUTE_KEYS";
		/** The intent extra key for the attributes values of the attributes operation. */
		public static final String ATTRIBUTES_EXTRA = "com.ibm.mce.sdk.ATTRIBUTES";
		/** The intent extra key for the events sent to the server. */
		public static final String EVENTS_EXTRA = "com.ibm.mce.sdk.EVENTS";
		/** The intent extra key for the time the events were sent to the server. */
		public static final String EVENT_TIME_EXTRA = "com.ibm.mce.sdk.EVENT_TIME";
		/** The intent extra key for the error id of error. */
		public static final String ERROR_ID_EXTRA = "com.ibm.mce.sdk.ERROR_ID_EXTRA";
	}
	
	/**
	 * Keys without "public" are still public here because interface fields always are. The
	 * "com.ibm.mce.sdk." ones are intent extra keys, and the rest are JSON keys inside the
	 * payload.
	 */
	public static interface Notifications {
		/** The JSON object key for the notifications payload. */
		public static final String MCE_PAYLOAD_KEY = "mce";
		/** The JSON object key for an alert (simple) notification. */
		public static final String ALERT_KEY = "alert";
		/** The JSON object key for the boolean flag to designate a sensitive message*/
		static final String SENSITIVE_FLAG_KEY = "sensitive";
		/** The JSON object key for the boolean flag to designate a high priority message*/
		static final String HIGH_PRIORITY_FLAG_KEY = "highPriority";
		/** The JSON object key for the title of a simple or expandable notification. */
		static final String SUBJECT_KEY = "subject";
		/** The JSON object key for the message (body) of a simple or expandable notification. */
		static final String MESSAGE_KEY = "message";
		/** The JSON object key for the list of actions in an expandable notification.*/
		static final String ACTIONS_KEY = "expandable-actions";
		/** The JSON object key for the other data in the notifications payload */
		static final String EXPANDABLE_KEY = "expandable";
		/** The JSON object key for the notification name.*/
		static final String NAME_KEY = "name";
		/** The JSON object key for the URL for an Optimized Image to be downloaded */
		static final String CUSTOM_IMAGE_URL_KEY = "image";
		/** The JSON object key for a big text to used instead of message */
		static final String CUSTOM_BIG_TEXT_KEY = "text";
		/** The JSON object key for an attribution text body */
		static final String ATTRIBUTION_KEY = "attribution";
		/** The JSON object key for the notification action.*/
		static final String ACTION_KEY = "notification-action";
		/** The JSON object key for the type.*/
		static final String TYPE_KEY = "type";
		/** The extra string for the push source notification.*/
		static final String SOURCE_NOTIFICATION_KEY = "com.ibm.mce.sdk.NOTIF_SOURCE";
		/** The extra string for the push general notification.*/
		static final String SOURCE_MCE_PAYLOAD_KEY = "com.ibm.mce.sdk.NOTIF_SOURCE_PAYLOAD";
		/** The extra string for the push simple notification id.*/
		static final String SOURCE_NOTIF_ID_KEY = "com.ibm.mce.sdk.NOTIF_SOURCE_ID";
		/** The JSON push type key for simple notification.*/
		static final String SIMPLE_NOTIFICATION_EVENT_TYPE = "simpleNotification";
	}
	
	/**
	 * NOTIF_ACTION_CLASS has no modifiers but is public static final like NOTIF_ACTION_FLAGS. Both
	 * extras must be set together to run an action.
	 */
	public static interface Extra {
		// Keys for the intents extras
		/**
		 * The intent extra key for the action class of a notifications action intent </br>
		 * To run the action, an intent should start a service with 2 extras for {@link #NOTIF_ACTION_CLASS}
		 * and {@link #NOTIF_ACTION_FLAGS}
		 */
		String NOTIF_ACTION_CLASS = "com.ibm.mce.sdk.NOTIF_ACTION_CLASS";
		/**
		 * The intent extra key for a flag for the action class of a notifications action intent </br>
		 * To run the action, an intent should start a service with 2 extras for {@link #NOTIF_ACTION_CLASS}
		 * and {@link #NOTIF_ACTION_FLAGS}
		 */
		public static final String NOTIF_ACTION_FLAGS = "com.ibm.mce.sdk.NOTIF_ACTION_FLAGS";
	}
	
	
	/**
	 * Only the string values act as lookup keys. Changing a value changes which key is read, while
	 * renaming a constant does not.
	 */
	public static interface Metadata {
		String APP_KEY = "mceAppKey";
		String SENDER_ID = "mceSenderId";
		String SERVER = "mceServer";
		String LOG_BUFFER_SIZE = "logBufferSize";
		String LOG_ITERATIONS = "logIterations";
		String LOG_ITERATION_DURATION = "logIterationDurationInHours";
		String LOG_LEVEL = "loglevel";
		String LOG_TO_FILE = "logfile";
		String EVENTS_INTERVAL = "eventsInterval";
		String SESSION_ENABLED = "mceSessionEnabled";
		String SESSION_DURATION = "mceSessionDuration";
		
	}
	
}
