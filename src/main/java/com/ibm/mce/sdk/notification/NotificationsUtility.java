package com.ibm.mce.sdk.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ibm.mce.sdk.api.Constants;
import com.ibm.mce.sdk.api.MceSdk;
import com.ibm.mce.sdk.api.notification.Action;
import com.ibm.mce.sdk.api.notification.Expandable;
import com.ibm.mce.sdk.api.notification.ExpandableType;
import com.ibm.mce.sdk.api.notification.MceNotificationAction;
import com.ibm.mce.sdk.api.notification.MceNotificationActionRegistry;
import com.ibm.mce.sdk.api.notification.MceNotificationPayload;
import com.ibm.mce.sdk.api.notification.NotificationDetails;
import com.ibm.mce.sdk.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NotificationsUtility is a utility class used to display notifications.<br>
 * It contains methods to retrieve {@link NotificationDetails} from an {@link Intent} and to create a {@link Notification}.
 * <br><br>
 *
 */
public final class NotificationsUtility {

	private static final String		TAG					= "NotificationsUtility";

	/**
	 * Extra keys under which the action receiver finds the action payload, type, name and
	 * attribution.
	 */
	public static final String		ACTION_PAYLOAD_EXTRA	= "MCE.payload";
	public static final String		ACTION_TYPE_EXTRA	= "MCE.notif.type";
	public static final String		ACTION_NAME_EXTRA	= "MCE.notif.name";
	public static final String		ATTRIBUTION_EXTRA	= "MCE.attribution";

	public static final String	OLD_EXPANDABLE_ACTIONS_KEY	= "actions";
	/**
	 * Legacy key of the notification action; "notification-action" takes precedence when both are present.
	 */
	public static final String	OLD_NOTIFICATION_ACTION_KEY	= "action";

	/**
	 * Android notification styles show a limited number of action buttons, and expandable actions
	 * beyond this cap are dropped.
	 */
	private static final int	MAX_ACTIONS_PER_EXPANDABLE	= 3;

	/**
	 * Nested class with attributes representing the custom action parameters
	 * 
	 */
	public static class CustomAction {
		private static final String SUPPORT_TEXT_KEY = "supportText";
		private static final String VIEW_KEY = "view";
		private boolean supportText;
		private int viewId;
		
		static CustomAction fromJSON(JSONObject json) throws JSONException{
			// Both view and supportText are required, and getInt or getBoolean throws when either
			// is missing.
			int view = json.getInt(VIEW_KEY);
			boolean supportText = json.getBoolean(SUPPORT_TEXT_KEY);
			
			return new CustomAction(view, supportText);
		}

		CustomAction(int viewId, boolean supportText){
			this.viewId = viewId;
			this.supportText = supportText;
		}
		/**
		 * Get the value for the action's view resource.
		 * 
		 * @return the value of the action's view resource.
		 */
		public int getViewId() {
			return viewId;
		}
		
		/**
		 * Whether the action contains a textView to populate with the action name.
		 * @return true if the action supports setting text (in a view), false otherwise.
		 */
		public boolean isSupportText() {
			return supportText;
		}
		
		JSONObject toJSON() throws JSONException{
			JSONObject json = new JSONObject();
			
			json.put(VIEW_KEY, viewId);
			json.put(SUPPORT_TEXT_KEY, supportText);
			
			return json;
		}
	}

	/**
	 * Nested class with attributes representing the custom layout parameters
	 * 
	 */
	public static class CustomLayout {
		private static final String LAYOUT_KEY = "layout";
		private static final String TEXT_VIEW_KEY = "text";
		private static final String IMAGE_VIEW_KEY = "image";
		private static final String ACTIONS_KEY = "actions";
		private int layoutId;
		private int textViewId;
		private CustomAction[] actions;
		private int imageViewId;

		CustomLayout(int layoutId, int textViewId, int imageViewId, CustomAction... actions){
			this.layoutId = layoutId;
			this.textViewId = textViewId;
			this.imageViewId = imageViewId;
			this.actions = actions;
		}
		public static CustomLayout fromJSON(JSONObject json) throws JSONException{
			int layoutId = json.getInt(LAYOUT_KEY);
			int textViewId = json.getInt(TEXT_VIEW_KEY);
			int imageViewId = json.getInt(IMAGE_VIEW_KEY);
			CustomAction[] actions = null;
			// Actions are optional while layout, text and image are required, and getInt throws on
			// a missing key. An absent key leaves actions null.
			if (json.has(ACTIONS_KEY)){
				JSONArray jsonActionsArray = json.getJSONArray(ACTIONS_KEY);
				actions = new CustomAction[jsonActionsArray.length()];
				for (int i=0 ; i<actions.length ; i++){
					actions[i] = CustomAction.fromJSON(jsonActionsArray.getJSONObject(i));
				}
			}
			return new CustomLayout(layoutId, textViewId, imageViewId, actions);
		}
		/**
		 * Get the actions contained in the custom layout.
		 * 
		 * @return all actions contained in the custom layout.
		 */
		public CustomAction[] getActions() {
			return actions;
		}
		
		/**
		 * Get the custom layout's image view resource id.
		 * 
		 * @return the custom layout's image view resource id.
		 */
		public int getImageViewId() {
			return imageViewId;
		}
		
		/**
		 * Get the custom layout's resource id.
		 * @return the custom layout id.
		 */
		public int getLayoutId() {
			return layoutId;
		}
		

		/**
		 * Get the custom layout's text view resource id.
		 * 
		 * @return the custom layout's text view resource id.
		 */
		public int getTextViewId() {
			return textViewId;
		}
		public JSONObject toJSON() throws JSONException{
			JSONObject json = new JSONObject();
			
			json.put(LAYOUT_KEY, layoutId);
			json.put(TEXT_VIEW_KEY, textViewId);
			json.put(IMAGE_VIEW_KEY, imageViewId);
			
			// Null and empty action arrays both omit the key, so an empty array stored here reads
			// back as null.
			if (actions != null && actions.length > 0){
				JSONArray jsonActionsArray = new JSONArray();
				for (int i=0 ; i<actions.length ; i++){
					jsonActionsArray.put(i, actions[i].toJSON());
				}
				json.put(ACTIONS_KEY, jsonActionsArray);
			}
			
			return json;
		}
	}

	public static final String	COPYRIGHT			= "\n\nLicensed Materials - Property of Example Corp\n" +
														"5725E28, 5725S01, 5725I03\n" +
														"\u05b2\u00a9 Copyright Example Corp. 2015, ${YEAR}.\n" +
														"US Government Users Restricted Rights - Use, duplication or disclosure\n" +
														"restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static void addExpandable(Notification.Builder builder, Expandable expandable,
 MceNotificationPayload mcePayload,
			Context context, Bundle extras, int defaultFlags,
			Class<?> defaultIntentClass, UUID notSourceId) {
		switch (expandable.getType()) {
		case text:
			Logger.d(TAG, "Adding text expandable with: " + expandable.getValue());
			builder = builder.setStyle(new Notification.BigTextStyle().bigText(expandable.getValue()));
			break;
		case image:
			Logger.d(TAG, "Adding image expandable with: " + expandable.getValue());
			// The bitmap is fetched synchronously on the calling thread. It is null when the
			// download throws IOException.
			Bitmap bmp = getBitmapFromURL(expandable.getValue());
			builder = builder.setStyle(new Notification.BigPictureStyle().bigPicture(bmp));
			break;
		case custom:
			break;
		}
		if (expandable.getActions() != null){
			Logger.d(TAG, "Adding " + expandable.getActions().length + " actions");
			for (int i=0 ; i<expandable.getActions().length ; i++){
				PendingIntent pendingIntent = createActionPendingIntent(context, extras, expandable.getActions()[i], mcePayload, defaultFlags, defaultIntentClass, notSourceId);
				Logger.d(TAG, "Adding notification #" + i + ".  type: " + expandable.getActions()[i].getType());
				// No icon is given, and the action type is the button label. Each button gets its
				// own PendingIntent.
				builder = builder.addAction(0, expandable.getActions()[i].getType(), pendingIntent);
			}
		}
		
	}

	private static void addExpandable(NotificationCompat.Builder builder,
			Expandable expandable,  MceNotificationPayload mcePayload, Context context,
			Bundle extras, int defaultFlags,
			Class<?> defaultIntentClass, UUID notSourceId) {
		switch (expandable.getType()) {
		case text:
			Logger.d(TAG, "Adding text expandable with: " + expandable.getValue());
			builder = builder.setStyle(new NotificationCompat.BigTextStyle().bigText(expandable.getValue()));
			break;
		case image:
			Logger.d(TAG, "Adding image expandable with: " + expandable.getValue());
			Bitmap bmp = getBitmapFromURL(expandable.getValue());
			builder = builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bmp));
			break;
		case custom:
			break;
		}
		
		if (expandable.getActions() != null){
			Logger.d(TAG, "Adding " + expandable.getActions().length + " actions");
			for (int i=0 ; i<expandable.getActions().length ; i++){
				PendingIntent pendingIntent = createActionPendingIntent(context, extras, expandable.getActions()[i], mcePayload, defaultFlags, defaultIntentClass, notSourceId);
				Logger.d(TAG, "Adding notification #" + i + ".  type: " + expandable.getActions()[i].getType());
				builder = builder.addAction(0, expandable.getActions()[i].getType(), pendingIntent);
			}
		}
	}

	/**
	 * Creates a pending Intent that broadcasts the given action to {@link NotifActionReceiver}.
	 * 
	 * @param context The context in which to display the notification.
	 * @param extras In case this is triggered from GCM, the extras of the Intent
	 *            containing the GCM message
	 * @param action The action to wrap up in the pending intent
	 * @param defaultFlags The default {@link Intent} flags to add. Can be
	 *            <code>0</code> to add no flags
	 * @param defaultIntentClass The Java class name of the default {@link Activity} to launch, if there is no custom action
	 * @param notificationSourceId the generated notification source id of the notification that was received
	 * @param mcePayload The payload for the Action
	 * @return the broadcast pending intent
	 */
	private static PendingIntent createActionPendingIntent(Context context, Bundle extras, Action action,  MceNotificationPayload mcePayload, int defaultFlags, Class<?> defaultIntentClass, UUID notificationSourceId) {
		Bundle mExtras = getActionExtras(extras, action, mcePayload);
		Intent mIntent = new Intent(context, NotifActionReceiver.class);
		mIntent.putExtras(mExtras);
		// The receiver uses these flags and this class to launch the default activity when no
		// custom action handles the tap.
		mIntent.putExtra(Constants.Extra.NOTIF_ACTION_FLAGS, defaultFlags);
		mIntent.putExtra(Constants.Extra.NOTIF_ACTION_CLASS, defaultIntentClass);
		// A fresh random request code makes each PendingIntent distinct. Intent equality ignores
		// extras, so with flags 0 and a reused request code Android would hand back an earlier
		// PendingIntent still holding the earlier action's extras.
		return PendingIntent.getBroadcast(context, UUID.randomUUID().hashCode(), mIntent, 0);
	}

	/**
	 * Create a Notification object using the specified parameters.
	 * <br>
	 * It will use the OS notification APIs available to your SDK target.
	 * If your app is incompatible with X API levels, and you're using both old and new notification APIs,
	 * you can use this method for compatibility reasons.<br>
	 * <i>(X will depend on what you passed as <code>targetSdkVersion</code> in your Android Manifest.)</i>
	 * <br><br>
	 * @param context The context in which to display the notification.
	 * @param extras In case this is triggered from GCM, the extras of the Intent
	 *            containing the GCM message
	 * @param details The notification details retrieved from {@link NotificationsUtility#extractNotificationDetails}
	 * @param defaultIcon The icon resource to add to the notification;
	 *            must be a positive integer
	 * @param defaultFlags The default {@link Intent} flags to add. Can be
	 *            <code>0</code> to add no flags
	 * @param defaultIntentClass The Java class name of the default {@link Activity} to launch, if there is no custom action
	 * @return <code>Notification</code> object
	 */
	public static Notification createNotification(Context context, Bundle extras, NotificationDetails details, int defaultIcon, int defaultFlags, Class<?> defaultIntentClass, UUID notSourceId) {
		// Bitmap styles and custom big views use the platform builder from API 16 (Jelly Bean).
		// Older devices go through NotificationCompat.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			return createNotificationWithNewAPI(context, extras, details, defaultIcon, defaultFlags, defaultIntentClass, notSourceId);
		} else {
			return createNotificationCompat(context, extras, details, defaultIcon, defaultFlags, defaultIntentClass, notSourceId);
		}
	}

	/**
	 * Create a Notification object using the specified parameters.
	 * @param context The context in which to display the notification.
	 * @param extras In case this is triggered from GCM, the extras of the Intent
	 *            containing the GCM message
	 * @param details The notification details retrieved from {@link #extractNotificationDetails}
	 * @param defaultIcon The icon resource to add to the notification;
	 *            must be a positive integer
	 * @param defaultFlags The default {@link Intent} flags to add. Can be
	 *            <code>0</code> to add no flags
	 * @param defaultIntentClass The Java class name of the default {@link Activity} to launch, if there is no custom action
	 * @return <code>Notification</code> object
	 */
	public static Notification createNotificationCompat(Context context,
			Bundle extras, 
			NotificationDetails details,
			int defaultIcon,
			int defaultFlags,
			Class<?> defaultIntentClass,
			UUID notSourceId) {

		Logger.d(TAG, "calling old API create notification");

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(defaultIcon)
				.setContentTitle(details.getSubject())
				.setContentText(details.getMessage());
		if (details.getAction() != null){
			Logger.d(TAG, "Adding notification");
			PendingIntent pendingIntent = createActionPendingIntent(context, extras, details.getAction(), details.getMceNotificationPayload(), defaultFlags, defaultIntentClass, notSourceId);
			builder.setContentIntent(pendingIntent);
		}
		if (details.getExpandable() != null){
			// Custom layouts need bigContentView, which this path does not use. Below API 16 the
			// expandable is changed to a regular type before it is added.
			if (ExpandableType.custom.equals(details.getExpandable().getType())){
				Logger.w(TAG, "Custom notifications can only be used from API level 16 or above.");
				((ExpandableImpl)details.getExpandable()).convertToRegularTypeFromCustom();
			}
			Logger.d(TAG, "Adding expandable");
			addExpandable(builder, details.getExpandable(), details.getMceNotificationPayload(), context, extras, defaultFlags, defaultIntentClass, notSourceId);
		}
				
		return builder.build();
	}

	/**
	 * Extract all the notification details such as title and message from the
	 * notification payload.
	 * 
	 * @param alertJson JSON String of the iOS alertDetails encoded in the APNS message or the android equivalent <code>alert</code> value
	 * @param mceJson JSON String of the MCE-relevant data encoded in the APNS message or the android equivalent <code>mce</code> value
	 * @return {@link NotificationDetails} object representing the notification
	 * @throws JSONException possible parsing errors
	 */
	public static NotificationDetails createNotificationDetails(String alertJson, String mceJson) throws JSONException {
		MceNotificationPayload mceNotificationPayload = extractMCEPayload(mceJson);
		Logger.d(TAG, "Notification details: " + alertJson);
		// A missing alert still parses the MCE payload. The resulting details have no subject,
		// message or expandable, so showNotification posts nothing.
		if (alertJson == null){
			return new NotificationDetailsImpl(null, null, null, null, false, false, mceNotificationPayload);
		} else {
			JSONObject jsonObject = new JSONObject(alertJson);
			Expandable expandable = null;
			if (jsonObject.has(Constants.Notifications.EXPANDABLE_KEY)){
				expandable = extractExpandable(jsonObject.getJSONObject(Constants.Notifications.EXPANDABLE_KEY));
			}
			Action action = null;
			// The newer "notification-action" key wins over the legacy "action" key when both are
			// present.
			if (jsonObject.has(Constants.Notifications.ACTION_KEY)){
				action = extractAction(jsonObject.getJSONObject(Constants.Notifications.ACTION_KEY), true);
			} else if (jsonObject.has(OLD_NOTIFICATION_ACTION_KEY)){
				action = extractAction(jsonObject.getJSONObject(OLD_NOTIFICATION_ACTION_KEY), true);
			}
			
			// optString returns "" when the key is missing, so subject and message are empty
			// rather than null here.
			String subject = jsonObject.optString(Constants.Notifications.SUBJECT_KEY);
			String message = jsonObject.optString(Constants.Notifications.MESSAGE_KEY);
			boolean isSensitive = jsonObject.optBoolean(Constants.Notifications.SENSITIVE_FLAG_KEY, false);
			boolean isHighPriority = jsonObject.optBoolean(Constants.Notifications.HIGH_PRIORITY_FLAG_KEY, false);
			return new NotificationDetailsImpl(action, subject, message, expandable, isSensitive, isHighPriority, mceNotificationPayload);
		}
	}

	/**
	 * Create a Notification object using the specified parameters.
	 * @param context The context in which to display the notification.
	 * @param extras In case this is triggered from GCM, the extras of the Intent
	 *            containing the GCM message
	 * @param details The notification details retrieved from {@link #extractNotificationDetails}
	 * @param defaultIcon The icon resource to add to the notification;
	 *            must be a positive integer
	 * @param defaultFlags The default {@link Intent} flags to add. Can be
	 *            <code>0</code> to add no flags
	 * @param defaultIntentClass The Java class name of the default {@link Activity} to launch, if there is no custom action
	 * @return <code>Notification</code> object, or <code>null</code> if a custom expandable could not be created
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static Notification createNotificationWithNewAPI(Context context, Bundle extras, NotificationDetails details,
			int defaultIcon, int defaultFlags, Class<?> defaultIntentClass, UUID notSourceId) {
		Logger.d(TAG, "calling new API create notification");

		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(defaultIcon)
				.setContentTitle(details.getSubject())
				.setContentText(details.getMessage());
		if (details.getAction() != null) {
			Logger.d(TAG, "Adding notification action");
			PendingIntent pendingIntent = createActionPendingIntent(context, extras, details.getAction(), details.getMceNotificationPayload(), defaultFlags, defaultIntentClass, notSourceId);
			builder.setContentIntent(pendingIntent);
		} else {
			Logger.d(TAG, "No notification action");
		}
		if (details.getExpandable() != null){
			if (ExpandableType.custom.equals(details.getExpandable().getType())){
				RemoteViews remoteView = getCustomNotificationView(context, details, extras, defaultFlags, defaultIntentClass, notSourceId);
				if (remoteView != null){
					Logger.d(TAG, "Adding custom expandable with layout: " + details.getExpandable().getValue());
					// The custom path returns here, before the Lollipop visibility and priority
					// step. Sensitive and high-priority settings are therefore not applied to
					// custom layouts.
					Notification notification = builder.build();
					notification.bigContentView = remoteView;
					return notification;
				} else {
					Logger.d(TAG, "Custom expandable failed.");
					// A null return makes showNotification skip posting entirely, rather than
					// falling back to the plain title and text.
					return null;
				}
			} else {
				Logger.d(TAG, "Adding expandable");
				addExpandable(builder, details.getExpandable(), details.getMceNotificationPayload(), context, extras, defaultFlags, defaultIntentClass, notSourceId);
			}
		}
		
		// setVisibility requires API 21, so sensitivity and priority are applied only from
		// Lollipop on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			setLollipopNotification(builder, details);
		}
				
		return builder.build();
	}	

	/**
	 * Extract an Action from an action JSON representation
	 * @param actionJsonObj The action in JSON form
	 * @param isOverriddableByExpandable Whether the action may be accepted without a name
	 * @return A {@link ActionImpl} for the given action JSON
	 * @throws JSONException on any JSON parsing errors
	 */
	private static Action extractAction(JSONObject actionJsonObj, boolean isOverriddableByExpandable)
			throws JSONException {
		String type = actionJsonObj.getString("type");
		if (type == null){
			throw new JSONException("Missing notification type in action");
		}
		String name = actionJsonObj.optString("name");

		// Top-level actions pass true and expandable actions pass false, so only expandable
		// actions go through this name check.
		if (!isOverriddableByExpandable){
			if (!actionJsonObj.has("name")) throw new JSONException("Missing notification name in action");
		}

		Iterator<String> actionJsonKeys = actionJsonObj.keys();
		Map<String, String> map = new HashMap<String, String>();
		while (actionJsonKeys.hasNext()) {
			String key = actionJsonKeys.next();
			// Every key other than type and name becomes a string payload entry. Nested objects
			// and arrays are stored as their JSON text.
			if (!"type".equals(key) && !"name".equals(key)) {
				map.put(key, actionJsonObj.get(key).toString());
			}
		}
		return new ActionImpl(type, name, map);
	}


	/**
	 * Extract a notification expandable from the expandable details.
	 * 
	 * @param expandableDetails JSON object of details of the expandable
	 * @return {@link Expandable} object representing the expandable
	 * @throws JSONException possible parsing errors
	 */
	private static Expandable extractExpandable(JSONObject expandableDetails) throws JSONException {
		try {
			ExpandableType expandableType = ExpandableType.valueOf(expandableDetails.getString("type"));
			String value = expandableDetails.optString("value");
			Action[] actions = null;
			if (expandableDetails.has(Constants.Notifications.ACTIONS_KEY)) {
				actions = getExpandableActions(expandableDetails, Constants.Notifications.ACTIONS_KEY);
			} else if (expandableDetails.has(OLD_EXPANDABLE_ACTIONS_KEY)) {
				actions = getExpandableActions(expandableDetails, OLD_EXPANDABLE_ACTIONS_KEY);
			}

			ExpandableImpl expandable = new ExpandableImpl(expandableType, value, actions);
			if (
					expandableType == ExpandableType.custom
			){
				// A null fallback, rather than "", lets getCustomNotificationView treat a missing
				// text or image as absent.
				String customText = expandableDetails.optString(Constants.Notifications.CUSTOM_BIG_TEXT_KEY, null);
				String customImageUrl = expandableDetails.optString(Constants.Notifications.CUSTOM_IMAGE_URL_KEY, null);
				expandable.setCustomProperties(customText, customImageUrl);
			}

			return expandable;
		} catch (IllegalArgumentException e) {
			throw new JSONException("Illegal expandable type: " + expandableDetails.getString("type"));
		}

	}

	/**
	 * Extract the MCE payload section from the <code>mce</code> section of the 'extras' received from the GCM message or the
	 * equivalent iOS mce extras. This will then be passed to all action implementations so that they can access various MCE fields.
	 * 
	 * @param mcePayloadDetails JSON string of the MCE section
	 * @return an {@link MceNotificationPayload}
	 * @throws JSONException possible parsing errors
	 */
	private static MceNotificationPayload extractMCEPayload(String mcePayloadDetails) throws JSONException {
		MceNotificationPayloadImpl payload = new MceNotificationPayloadImpl();
		Logger.d(TAG, "MCE payload: " + mcePayloadDetails);

		if (mcePayloadDetails != null) {
			JSONObject json = new JSONObject(mcePayloadDetails);
			String attribution = json.optString(Constants.Notifications.ATTRIBUTION_KEY);
			// A blank attribution is treated as absent, so ATTRIBUTION_EXTRA is only ever set with
			// real text.
			if (attribution != null && attribution.trim().length() > 0){
				payload.setAttribution(attribution);
			}
		}

		return payload;
	}


	/**
	 * Get an array of {@link Action} objects from the expandableDetails, at most {@link #MAX_ACTIONS_PER_EXPANDABLE}
	 * @param expandableDetails The object containing the actions
	 * @param key The key under which the actions are stored
	 * @return The list of actions
	 * @throws JSONException on any parsing error
	 */
	private static Action[] getExpandableActions(JSONObject expandableDetails, String key)
			throws JSONException {
		JSONArray actions = expandableDetails.getJSONArray(key);
		// Keeps at most MAX_ACTIONS_PER_EXPANDABLE entries. For example, five actions in the
		// payload give an array of three, and the last two are never parsed.
		Action[] notifActionArr = new Action[Math.min(actions.length(), MAX_ACTIONS_PER_EXPANDABLE)];
		for (int i = 0; i < notifActionArr.length; i++) {
			notifActionArr[i] = extractAction(actions.getJSONObject(i), false);
		}
		return notifActionArr;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private static void setLollipopNotification(Notification.Builder builder,
			NotificationDetails details) {
		// Sensitive notifications are fully hidden on the lock screen.
		if (details.isSensitive()){
			builder.setVisibility(Notification.VISIBILITY_SECRET);
		}
		if (details.isHighPriority()){
			builder.setPriority(Notification.PRIORITY_MAX);
		}
		
	}

	/**
	 * Downloads the image at the given URL.
	 * 
	 * @return the decoded bitmap, or <code>null</code> if it could not be downloaded
	 */
	private static Bitmap getBitmapFromURL(String stringUrl) {

		Bitmap bitmap = null;

		try {
			URL url = new URL(stringUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			try (InputStream input = connection.getInputStream()) {
				bitmap = BitmapFactory.decodeStream(input);
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Returns an custom layout displayed from the resource ID
	 *
	 * @return A {@link RemoteViews}, or <code>null</code> if the custom layout could not be created.
	 */
	private static RemoteViews getCustomNotificationView(
			Context context, NotificationDetails details, Bundle extras, int defaultFlags,
			Class<?> defaultIntentClass, UUID notSourceId) {

		RemoteViews mRemoteView = null;

		try{
			String layoutName = details.getExpandable().getValue();
			if (layoutName != null){
				// Layout names resolve only if they were registered earlier through
				// setCustomLayout.
				CustomLayout customNotificationLayout = NotificationPreferences.getCustomNotificationLayout(context, layoutName);
				if (customNotificationLayout != null){
					mRemoteView = new RemoteViews(context.getPackageName(), customNotificationLayout.getLayoutId());

					// A view id of 0 means the layout has no text view, so the text is skipped
					// even when the payload supplies it.
					if ((details.getExpandable().getCustomBigText() != null) && (customNotificationLayout.getTextViewId() != 0)){
						mRemoteView.setTextViewText(customNotificationLayout.getTextViewId(), details.getExpandable().getCustomBigText());
					}

					// The image is downloaded on the calling thread. A failed download sets a null
					// bitmap on the image view.
					if ((details.getExpandable().getCustomImageUrl() != null) && (customNotificationLayout.getImageViewId() != 0)){
						Bitmap bmp = getBitmapFromURL(details.getExpandable().getCustomImageUrl());
						mRemoteView.setImageViewBitmap(customNotificationLayout.getImageViewId(), bmp);
					}

					if (details.getExpandable().getActions() != null && customNotificationLayout.getActions() != null){
						Logger.d(TAG, "Adding " + details.getExpandable().getActions().length + " actions");
						// Binds only as many actions as both sides provide. With three payload
						// actions and a layout of two action views, the third action is dropped.
						int numOfActions = Math.min(details.getExpandable().getActions().length, customNotificationLayout.getActions().length);
						for (int i=0 ; i<numOfActions ; i++){
							PendingIntent pendingIntent = createActionPendingIntent(context, extras, details.getExpandable().getActions()[i], details.getMceNotificationPayload(), defaultFlags, defaultIntentClass, notSourceId);
							Logger.d(TAG, "Adding action #" + i + ".  type: " + details.getExpandable().getActions()[i].getType());

							String actionType = details.getExpandable().getActions()[i].getType();
							// The action type doubles as the button label. It is written only when
							// the layout view accepts text and the type is not blank.
							if (customNotificationLayout.getActions()[i].isSupportText() && actionType != null && actionType.trim().length() > 0){
								Logger.d(TAG, "Setting name of action #" + i + ".  to: " + actionType);
								mRemoteView.setTextViewText(customNotificationLayout.getActions()[i].getViewId(), actionType);
							}
							// The click target is the same view that receives the label.
							mRemoteView.setOnClickPendingIntent(customNotificationLayout.getActions()[i].getViewId(), pendingIntent);
							Logger.d(TAG, "Done with action #" + i + ".");
						}
					}
				} else {
					Logger.e(TAG, "Could not find custom layout " + layoutName);
				}
			} else {
				Logger.e(TAG, "No layout name received for custom layout.");
			}
		} catch (Throwable t){
			Logger.e(TAG, "Failed to create custom layout.", t);
			mRemoteView = null;
		}

		return mRemoteView;

	}

	/**
	 * Set custom layout to be set when using custom notification templates
	 * 
	 * @param context Calling application context
	 * @param layoutName The value specified in the campaign
	 * @param layoutId The resource id of the custom layout
	 * @param textViewId The resource id of the view in the custom layout for setting the text
	 * @param imageViewId The resource id of the view in the custom layout for setting the image
	 * @param actionViewIds The resource ids of the views in the custom layout which will handle the actions
	 * @param actionSupportTexts Whether text is supported in the views of the actions
	 */
	public static void setCustomLayout(Context context, String layoutName,
			int layoutId, int textViewId, int imageViewId, int[] actionViewIds, boolean[] actionSupportTexts) {
		CustomAction[] actions = null;
		// actionSupportTexts must be at least as long as actionViewIds, because both are indexed
		// together. Null or empty view ids store a layout with no actions.
		if (actionViewIds != null && actionViewIds.length > 0){
			actions = new CustomAction[actionViewIds.length];
			for (int i=0 ; i<actions.length ; i++){
				actions[i] = new CustomAction(actionViewIds[i], actionSupportTexts[i]);
			}
		}

		CustomLayout customLayout = new CustomLayout(layoutId, textViewId, imageViewId, actions);
		NotificationPreferences.setCustomNotificationLayout(context, layoutName, customLayout);
	}

	/**
	 * Applies the sound, vibration and lights preferences to a notification.
	 *
	 * @param context calling context
	 * @param notification The notification to configure.
	 */
	private static void setNotificationPreferences(Context context, Notification notification) {
		if (MceSdk.getNotificationsClient().getNotificationsPreference().isSoundEnabled(context)) { 
			Integer sound = MceSdk.getNotificationsClient().getNotificationsPreference().getSound(context);
			// With no stored sound, the system default notification sound is used.
			if (sound == null){
				notification.defaults |= Notification.DEFAULT_SOUND;
			} else {
				notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + sound);
			}
		} 

		if (MceSdk.getNotificationsClient().getNotificationsPreference().isVibrateEnabled(context)) {
			long[] vibrationPattern = MceSdk.getNotificationsClient().getNotificationsPreference().getVibrationPattern(context);
			// A null or empty pattern falls back to the default vibration instead of silence.
			if (vibrationPattern == null || vibrationPattern.length == 0){
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			} else {
				notification.vibrate = vibrationPattern;
			}
		}

		if (MceSdk.getNotificationsClient().getNotificationsPreference().isLightsEnabled(context)) {
			// FLAG_SHOW_LIGHTS is set for both the custom and the default light settings.
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			int[] lights = MceSdk.getNotificationsClient().getNotificationsPreference().getLights(context);
			// Custom lights need three entries, in order: ARGB colour, on time in ms and off time
			// in ms. For example {colour, 500, 1500} blinks half a second on and one and a half
			// seconds off. Fewer entries fall back to the system default lights.
			if (lights == null || lights.length < 3){
				notification.defaults |= Notification.DEFAULT_LIGHTS;
			} else {
				notification.ledARGB = lights[0];
				notification.ledOnMS = lights[1];
				notification.ledOffMS = lights[2];
			}
		}
	}

	/**
	 * Displays the notification in the Android Status Bar. A notification consists of 2 parts:
	 * the subject (via {@link NotificationDetails#getSubject()}) and the message
	 * (via {@link NotificationDetails#getMessage()}).<br>
	 * You'll be able to extract the details of the notifications through {@link NotificationsUtility#extractNotificationDetails}. Notice that
	 * if your notification performs an action, an extra parameter will be added, you'll be able to retrieve the action value via:
	 * <br><code>bundle.containsKey(NotificationsUtility.ACTION_NAME_EXTRA)</code><br>
	 *
	 * @param context The context in which to display the notification
	 * @param bundle The extras from the intent
	 * @throws JSONException
	 */
	public static void showNotification(
			Context context
			, Bundle bundle
	) throws JSONException {
		showNotification(context, bundle, 0, null);
	}
	
	/**
	 * Displays the notification in the Android Status Bar. A notification consists of 2 parts:
	 * the subject (via {@link NotificationDetails#getSubject()}) and the message
	 * (via {@link NotificationDetails#getMessage()}).<br>
	 * You'll be able to extract the details of the notifications through {@link NotificationsUtility#extractNotificationDetails}. Notice that
	 * if your notification performs an action, an extra parameter will be added, you'll be able to retrieve the action value via:
	 * <br><code>bundle.containsKey(NotificationsUtility.ACTION_NAME_EXTRA)</code><br>
	 *
	 * @param context The context in which to display the notification
	 * @param bundle The extras from the intent
	 * @param defaultFlags The default {@link Intent} flags to add. Can be
	 *            <code>0</code> to add no flags
	 * @param defaultIntentClass The Java class name of the default {@link Activity} to launch, if there is no custom action
	 * @throws JSONException
	 */
	public static void showNotification(
			Context context
			, Bundle bundle
			, int defaultFlags
			, Class<?> defaultIntentClass
	) throws JSONException {
		NotificationDetails details = NotificationsUtility.extractNotificationDetails(bundle);
		if (details != null){
			if (details.getAction() != null){
				Logger.d(TAG, "Found action in notification: " + details.getAction().getType());
				
				MceNotificationAction actionImpl = MceNotificationActionRegistry.getNotificationAction(details.getAction().getType());
				Logger.d(TAG, "Found action impl : " + actionImpl);
				// The registered action implementation may veto display. In that case nothing is
				// posted and no source id is added to the bundle.
				if (!actionImpl.shouldDisplayNotification(context, details, bundle)){
					return;
				}
			} else {
				Logger.d(TAG, "No action in notification");
			}
			
			NotificationManager nManager = ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE));

			// A notification is posted only when there is a non-blank subject or message, or any
			// expandable.
			if ((details.getSubject() != null && details.getSubject().trim().length() > 0)
					|| (details.getMessage() != null && details.getMessage().trim().length() > 0)
					|| details.getExpandable() != null){
			
				Logger.d(TAG, "Showing notification...");

				// Notification ids come from a random UUID's hashCode, so two pushes do not
				// normally replace each other.
				UUID notificationSourceId = UUID.randomUUID();
				// This must run before createNotification, because getActionExtras copies this
				// bundle into every action intent. That is how the receiver learns which posted
				// notification was tapped. The stored string is the same hashCode later passed to
				// notify.
				bundle.putString(Constants.Notifications.SOURCE_NOTIF_ID_KEY, String.valueOf(notificationSourceId.hashCode()));
				Notification notif = createNotification(context
						, bundle
						, details
						, MceSdk.getNotificationsClient().getNotificationsPreference().getIcon(context)
						, defaultFlags
						, defaultIntentClass
						, notificationSourceId
				);
				if (notif == null) {
					Logger.d(TAG, "Nothing to show in notification");
					return;
				}
				
				// Preferences are applied to the built Notification object, after the builder has
				// finished.
				setNotificationPreferences(context, notif);
				
				// Auto-cancel removes the notification from the status bar once the user taps it.
				notif.flags |= Notification.FLAG_AUTO_CANCEL;
	
				// Issue the notification
				nManager.notify(notificationSourceId.hashCode(), notif);
			} else {
				Logger.d(TAG, "Nothing to show in notification");
			}
		}
	}

	/**
	 * Extract the details of a notification from a Bundle
	 * @param extras Extras of <code>Intent</code>
	 * @return the notification details
	 * @throws JSONException on any parsing errors
	 */
	public static NotificationDetails extractNotificationDetails(Bundle extras) throws JSONException {
		// Reads the alert and mce JSON strings from the push extras. Either may be absent.
		return NotificationsUtility.createNotificationDetails(extras.getString(Constants.Notifications.ALERT_KEY), extras.getString(Constants.Notifications.MCE_PAYLOAD_KEY));
	}

	/**
	 * Return the bundle we want to pass to the {@link Intent} representing the action.
	 * 
	 * @param messageExtras A bundle containing the message extras of the original message triggering the notification
	 * @param action Action object encapsulating the action information
	 * @param mcePayload The payload for the Action
	 * @return A bundle containing all relevant information to build the intent
	 */
	private static Bundle getActionExtras(Bundle messageExtras, Action action, MceNotificationPayload mcePayload) {
		// Works on a copy, so per-action keys never leak into the shared message bundle or into
		// sibling actions.
		Bundle notifExtras = new Bundle(messageExtras);
		notifExtras.putString(ACTION_TYPE_EXTRA, action.getType());
		notifExtras.putString(ACTION_NAME_EXTRA, action.getName());
		Bundle mPayload = new Bundle();
		for (String key : action.getPayloadKeys()) {
			mPayload.putString(key, action.getPayloadValue(key));
		}
		notifExtras.putBundle(ACTION_PAYLOAD_EXTRA, mPayload);
		
		if (mcePayload.getAttribution() != null){
			notifExtras.putString(ATTRIBUTION_EXTRA, mcePayload.getAttribution());
		}
		
		return notifExtras;
	}
}
