/*
 * Starts the SDK when the application is created and keeps track of which activity is in front.
 * init reads settings from the MceConfig.json asset, or, if that asset cannot be read or parsed,
 * from the manifest's application meta-data. It then sets up logging, picks the server endpoint
 * and starts the registration client, registers activity callbacks, and loads notification actions
 * from JSON files in the mce/plugins assets folder. The callbacks keep the static
 * currentForegroundActivity in step with resume, pause, stop and destroy, forward pause and resume
 * to MceSdk for session tracking, and wake the alarm scheduler on resume. The three
 * SdkInitLifecycleCallbacks methods at the end are empty hooks that a subclass can override to
 * observe start-up.
 */
package com.ibm.mce.sdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.ibm.mce.sdk.SdkPreferences;
import com.ibm.mce.sdk.api.notification.MceNotificationAction;
import com.ibm.mce.sdk.api.notification.MceNotificationActionRegistry;
import com.ibm.mce.sdk.util.AssetsUtil;
import com.ibm.mce.sdk.util.Logger;
import com.ibm.mce.sdk.wi.AlarmScheduler;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom Android Application that initializes Marketing Cloud Engagement
 * early in the application lifecycle.
 *
 */
public class MceApplication extends Application implements SdkInitLifecycleCallbacks {

	/**
	 * Standard copyright notice text.
	 */
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Ltd.\n5725E28, 5725S01, 5725I03\n\u05b2\u00a9 Copyright Northwind Ltd. 2016, ${YEAR}.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Northwind Ltd.\n\n";

	private static final String TAG = "MceApplication";

	//The plugins path
	private static final String PLUGINS_PATH = "mce/plugins";

	/**
	 * Current foreground activity. NULL represents the application is in
	 * background.
	 */
	private static Activity currentForegroundActivity = null;
	
	/**
	 * Passes itself as both the application and the callbacks, so a subclass's overrides of
	 * onStart, onPluginActionLoad and handleMetadata receive the start-up notifications.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		MceApplication.init(this, this);
	}

	/**
	 * @return current foreground activity. NULL represents the application is in
	 * background.
	 */
	public static Activity getCurrentForegroundActivity() {
		// Holds the activity recorded by the latest resume, or null once that same activity has
		// paused, stopped or been destroyed.
		return currentForegroundActivity;
	}

	/**
	 * Returns a new instance on each call, and init registers whatever it returns, so each init
	 * call adds another set of activity callbacks.
	 */
	private static MceActivityLifecycleCallbacks getLifecycleCallbacks() {
		return new MceActivityLifecycleCallbacks();
	}

	/**
	 * Initialize MceApplication
	 */
	public static void init(Application application,
			SdkInitLifecycleCallbacks callbacks) {
		// The registration client is started with the resolved settings before the activity
		// callbacks that forward pause and resume to MceSdk are registered. Plugins are loaded
		// last.
		startMceSdk(application, callbacks);
		application.registerActivityLifecycleCallbacks(getLifecycleCallbacks());
		loadPlugins(application, callbacks);
	
	}
	
	/**
	 * Builds one action from a plugin entry. The class value must be a fully qualified name whose
	 * class has a public no-argument constructor and implements MceNotificationAction; otherwise
	 * the lookup, instantiation or cast throws. The action is registered under the entry's type
	 * value.
	 */
	private static void loadAction(Application application, JSONObject actionObj) throws ClassNotFoundException, JSONException, InstantiationException, IllegalAccessException{
		
		Class<?> actionClass = Class.forName(actionObj.getString("class"));
		MceNotificationAction action = (MceNotificationAction)actionClass.newInstance();
		// A missing or blank initOptions skips init entirely. When present, it must be the text of
		// a JSON object, not a nested object, because it is parsed here with new JSONObject.
		String initOptions = actionObj.optString("initOptions");
		if (initOptions != null && initOptions.trim().length() > 0) {
			JSONObject options = new JSONObject(initOptions.trim());
			action.init(application, options);
		}
		MceNotificationActionRegistry.registerNotificationAction(actionObj.getString("type"), action);
	}
	
	/**
	 * Loads the actions using plugin files
	 * @param application
	 * @param pluginName
	 * @param callbacks
	 */
	private static void loadPlugin(Application application, String pluginName, SdkInitLifecycleCallbacks callbacks)  throws IOException, JSONException, ClassNotFoundException, InstantiationException, IllegalAccessException{
		
			// Any exception here, whether from an unreadable asset, malformed JSON or a bad
			// action, propagates to loadPlugins and stops the remaining plugin files from loading.
			String content = AssetsUtil.getAssetAsString(application, PLUGINS_PATH+"/"+pluginName);
			JSONObject plugin = new JSONObject(content);
			// A file without a notification-actions array contributes nothing. Each action is
			// registered before onPluginActionLoad is called for it, in array order.
			JSONArray actions = plugin.optJSONArray("notification-actions");
			if(actions != null)
				for(int i = 0;i<actions.length(); i++){
					JSONObject actionObj = actions.getJSONObject(i);
					loadAction(application,actionObj);
					callbacks.onPluginActionLoad(actionObj);
				}
		
	}
		
	private static void loadPlugins(Application application, SdkInitLifecycleCallbacks callbacks) {
		try{
			// list returns names relative to mce/plugins, which is why loadPlugin prepends the
			// folder path again.
			String plugins[] = application.getResources().getAssets().list(PLUGINS_PATH);
			if(plugins != null && plugins.length > 0)
				for(int i = 0;i<plugins.length; i++){
					String pluginName = plugins[i];
					loadPlugin(application, pluginName, callbacks);
				}
			else{
				Logger.d(TAG, "No Plugins found");
			}
			
		}catch(Exception e){
			// A single catch covers the whole loop, so the first failing plugin ends loading; the
			// error is logged and init returns normally.
			Logger.e(TAG, "Error loading plugins", e);
		}

	}
	
	/**
	 * Locals start at defaults. The JSON file fills them when it parses; otherwise each manifest
	 * meta-data key that is present replaces its default one by one.
	 */
	private static void startMceSdk(Application application,
			SdkInitLifecycleCallbacks callbacks) {
		String appKey = null;
		String senderId = null;
		boolean sessionsEnabled = true;
		int sessionDuration = Constants.Session.DEFAULT_SESSION_DURATION_IN_MINUTES;
		boolean useMetadata = true;
		String logLevel = null;
		boolean logFile = false;
		int logIterations = 0;
		long logIterationDuration = 0;
		int logBufferSize = 1;
		int eventsInterval = -1;
		String baseUrl = null;
		// try to init by JSON configuration
		try {
			Log.d(TAG, "Trying to load JSON config...");
			String mceJSONConf = AssetsUtil.getAssetAsString(application, "MceConfig.json");
			if (mceJSONConf != null) {
				JSONObject mceConf = new JSONObject(mceJSONConf);
				// getJSONObject and getString throw when appKey.prod or senderId is missing, and
				// the catch leaves useMetadata true. The meta-data branch then runs, and any
				// values already read stay unless a meta-data key replaces them.
				appKey = mceConf.getJSONObject("appKey").getString("prod");
				senderId = mceConf.getString("senderId");
				sessionsEnabled = mceConf.optBoolean("sessionsEnabled", true);
				sessionDuration = mceConf.optInt("sessionTimeout", Constants.Session.DEFAULT_SESSION_DURATION_IN_MINUTES);
				// eventsInterval stays -1 unless this key is given; only a positive value is
				// stored later.
				if (mceConf.has("metricTimeInterval"))
					eventsInterval = mceConf.getInt("metricTimeInterval");
				logLevel = mceConf.optString("loglevel",
						Logger.LogLevel.error.name());
				logFile = mceConf.optBoolean("logfile", false);
				logIterations = mceConf.optInt("logIterations", 1);
				// Converts hours to milliseconds: 24 becomes 24*60*60*1000 = 86,400,000.
				logIterationDuration = mceConf.optInt("logIterationDurationInHours", 0) * 60 * 60 * 1000;
				logBufferSize = mceConf.optInt("logBufferSize", 10);
				baseUrl = mceConf.optString("baseUrl");
				// Reached only after every required read above has succeeded, which marks the JSON
				// file as the source.
				useMetadata = false;
			}

		} catch (Exception e) {
			// Do nothing - JSON config not available
		}

		// init by meta-data configuration
		if (useMetadata) {
			// Stays null when the lookup fails or the manifest declares no meta-data, which leaves
			// the defaults in place.
			Bundle metadata = null;
			try {
				metadata = application
						.getPackageManager()
						.getApplicationInfo(application.getPackageName(),
								PackageManager.GET_META_DATA).metaData;
			} catch (Exception e) {
				Log.e(TAG, "Failed to get application metadata", e);
			}
			Log.d(TAG, "Meta data is " + metadata);
			
			if (metadata != null) {
				if (metadata.containsKey(Constants.Metadata.APP_KEY))
					appKey = metadata.get(Constants.Metadata.APP_KEY).toString().trim();
				if (metadata.containsKey(Constants.Metadata.SENDER_ID))
					senderId = metadata.get(Constants.Metadata.SENDER_ID).toString().trim();
				if (metadata.containsKey(Constants.Metadata.SESSION_ENABLED))
					sessionsEnabled = metadata.getBoolean(Constants.Metadata.SESSION_ENABLED);
				if (metadata.containsKey(Constants.Metadata.SESSION_DURATION))
					sessionDuration = metadata.getInt(Constants.Metadata.SESSION_DURATION);
				if (metadata.containsKey(Constants.Metadata.LOG_LEVEL)) {
					logLevel = metadata.getString(Constants.Metadata.LOG_LEVEL);
					Log.d(TAG, "Meta data log level: " + logLevel);
				}
				if (metadata.containsKey(Constants.Metadata.LOG_TO_FILE))
					logFile = metadata.getBoolean(Constants.Metadata.LOG_TO_FILE);
				if (metadata.containsKey(Constants.Metadata.LOG_ITERATIONS))
					logIterations = metadata.getInt(Constants.Metadata.LOG_ITERATIONS);
				if (metadata.containsKey(Constants.Metadata.LOG_ITERATION_DURATION))
					logIterationDuration = metadata.getInt(Constants.Metadata.LOG_ITERATION_DURATION) * 60 * 60 * 1000;
				if (metadata.containsKey(Constants.Metadata.LOG_BUFFER_SIZE))
					logBufferSize = metadata.getInt(Constants.Metadata.LOG_BUFFER_SIZE);
				if (metadata.containsKey(Constants.Metadata.SERVER))
					baseUrl = metadata.get(Constants.Metadata.SERVER).toString();
				if (metadata.containsKey(Constants.Metadata.EVENTS_INTERVAL))
					eventsInterval = metadata.getInt(Constants.Metadata.EVENTS_INTERVAL);
				// handleMetadata is reached only on this path, never when the JSON file supplied
				// the settings.
				if (callbacks != null) callbacks.handleMetadata(metadata);
			}
		}
		
		if (logFile) {
    	// log the external storage state as a reference point
    	Logger.e(TAG, "External storage: " + Environment.getExternalStorageState() + ", " + Environment.getExternalStorageDirectory() +
    			" " + (Environment.getExternalStorageDirectory() != null ? Environment.getExternalStorageDirectory().exists() : ""));
		} else {
			Logger.e(TAG, "No log to file");

		} 
		try { 
			// valueOf needs a name that exactly matches a Logger.LogLevel constant. A null or
			// unknown name throws, the catch only logs it, and startup continues. Profile entries
			// are written only when initLogPersistence returns true.
			if (Logger.initLogPersistence(application, Logger.LogLevel.valueOf(logLevel), 
					logFile, logIterations, logIterationDuration, logBufferSize)) {
				Logger.writeToProfile("appKey", appKey);
				Logger.writeToProfile("senderId", senderId);
				Logger.writeToProfile("sessionEnabled", String.valueOf(sessionsEnabled));
				Logger.writeToProfile("sessionDurationInMinutes", String.valueOf(sessionDuration));
				Logger.writeToProfile("metricsTimeInterval", String.valueOf(eventsInterval));
				Logger.writeToProfile("logLevel", String.valueOf(logLevel));
			}
		} catch (Exception e) {
			Log.e(TAG, "Failed to initiate logging: " + e);
		}
		
		if (useMetadata) {
			Logger.d(TAG, "Metadata config loaded");
		} else {
			Logger.d(TAG, "JSON config loaded");
		}
		
		Log.d(TAG, "Preferences are " + appKey + " , " + senderId + " , " + 
			sessionsEnabled + " , " + sessionDuration + " , " + logLevel + " , " + logFile + " , " + baseUrl);
		
		// A non-empty baseUrl from either source becomes a custom endpoint; otherwise the American
		// endpoint is used.
		if (baseUrl != null && !baseUrl.isEmpty())
			Endpoint.getInstance().setCustomEndpoint(baseUrl);
		else
			Endpoint.getInstance().setAmericanEndpoint();
		// Converts minutes to milliseconds: 15 becomes 900,000. Zero or the -1 default leaves the
		// stored interval unchanged.
		if (eventsInterval > 0) {
			SdkPreferences.setEventsInterval(application, eventsInterval * 60 * 1000);
		}

		// Starts registration with whatever was resolved, including a null appKey or senderId when
		// neither source supplied one.
		MceSdk.getRegistrationClient().start(application, appKey, senderId,
				sessionsEnabled, sessionDuration, logLevel, logFile);
		if (callbacks != null) callbacks.onStart(appKey, appKey, senderId, sessionsEnabled,
				sessionDuration, logLevel, logFile);
	}

	/**
	 * Custom implementation of the ActivityLifecycleCallbacks.
	 */
	private static class MceActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			// Compares identity so that a late callback from an older activity does not clear a
			// newer activity that was recorded by its resume.
			if (currentForegroundActivity == activity) {
				currentForegroundActivity = null;
			}
		}

		@Override
		public void onActivityPaused(Activity activity) {
			// Session tracking can be turned off per activity through its own session-enabled
			// meta-data key. Pause and resume use the same check, so an activity's calls stay
			// paired.
			if (isSessionEnabled(activity)) {
				MceSdk.handleOnPause(activity.getApplicationContext());
			}

			if (currentForegroundActivity == activity) {
				currentForegroundActivity = null;
			}
		}

		/**
		 * Returns null when the activity has no meta-data or the package manager lookup throws;
		 * the failure is logged, not rethrown.
		 */
		private Bundle getActivityMetadata(Activity activity) {
			try {
				ActivityInfo activityInfo =
						activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
				if (activityInfo != null) {
					return activityInfo.metaData;
				}
			} catch (Exception e) {
				Logger.e(TAG, "Failed to get metadata for activity "
						+ activity.getLocalClassName());
			}

			return null;
		}

		private boolean isSessionEnabled(Activity activity) {
			Bundle metadata = getActivityMetadata(activity);
			if (metadata != null && metadata.containsKey(Constants.Metadata.SESSION_ENABLED)) {
				return metadata.getBoolean(Constants.Metadata.SESSION_ENABLED);
			}

			// session enabled by default
			return true;
		}

		@Override
		public void onActivityResumed(Activity activity) {
			if (isSessionEnabled(activity)) {
				MceSdk.handleOnResume(activity.getApplicationContext());
			}

			currentForegroundActivity = activity;
			
			Context context = activity.getApplicationContext();
			// A stored time of zero or less means none has been recorded, so the first resume only
			// stores a time one minute ahead. Later resumes call ensureAlive only once that time
			// has passed, then move it another minute out. For example, with stored time T, a
			// resume at T+5s calls ensureAlive and stores T+65s, and a resume at T+30s does
			// nothing.
			long nextActivation = SdkPreferences.getNextServiceActivation(context);
			// next activation is scheduled one minute ahead
			if (nextActivation > 0) {
				if (System.currentTimeMillis() > nextActivation) {
					new AlarmScheduler(context).ensureAlive(false);
					nextActivation = System.currentTimeMillis() + 60000L;
					SdkPreferences.setNextServiceActivation(context, nextActivation);
				}
			} else {
				nextActivation = System.currentTimeMillis() + 60000L;
				SdkPreferences.setNextServiceActivation(context, nextActivation);
			}
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
			if (currentForegroundActivity == activity) {
				currentForegroundActivity = null;
			}
		}
	}

	/**
	 * Called after the registration client has started, with the resolved settings; the appKey and
	 * prodAppKey arguments both carry the same resolved appKey.
	 */
	@Override
	public void onStart(String appKey, String prodAppKey, String senderId,
			boolean sessionsEnabled, int sessionDuration, String logLevel,
			boolean logToFile) {
		//No implementation - to be overridden by client
		
	}

	/**
	 * Called once for each plugin action, after that action has been registered.
	 */
	@Override
	public void onPluginActionLoad(JSONObject actionObj) {
		//No implementation - to be overridden by client
		
	}

	/**
	 * Called only when the settings came from meta-data and the Bundle was found.
	 */
	@Override
	public void handleMetadata(Bundle metadata) {
		//No implementation - to be overridden by client
		
	}
}
