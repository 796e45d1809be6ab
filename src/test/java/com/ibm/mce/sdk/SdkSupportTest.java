/*
 * Checks SDK support pieces beside registration: which base URL Endpoint returns, log files and
 * the profile written into one kept folder, MceProperties read from the app's asset file, and
 * alarms restored or cancelled by AlarmScheduler and AlarmHelper. Every test runs under the
 * SdkHost rule, which starts the loopback server and points the Endpoint at it. The log test polls
 * files through waitForText because their contents are checked by reading them back.
 */
package com.ibm.mce.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.os.Environment;

import com.ibm.mce.sdk.alarm.AlarmHelper;
import com.ibm.mce.sdk.api.Endpoint;
import com.ibm.mce.sdk.util.Logger;
import com.ibm.mce.sdk.registration.PhoneHomeIntentService;
import com.ibm.mce.sdk.util.MceProperties;
import com.ibm.mce.sdk.wi.AlarmScheduler;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkSupportTest {

    @Rule
    public SdkHost host = new SdkHost();

    @Test
    public void endpointNamesAndCustomUrls() {
        // Each setter replaces the previous choice. A bare name becomes a hosted URL under that
        // name, a full URL is kept as given, and null falls back to the American default.
        Endpoint endpoint = Endpoint.getInstance();
        endpoint.setAmericanEndpoint();
        assertEquals("https://api.mce.example/3.0", endpoint.getBaseUrl());
        endpoint.setEuropeanEndpoint();
        assertEquals("https://eu.api.mce.example/3.0", endpoint.getBaseUrl());
        endpoint.setCustomEndpoint("qa");
        assertEquals("https://qa.api.mce.example/service/3.0", endpoint.getBaseUrl());
        endpoint.setCustomEndpoint("http://127.0.0.1:9/3.0");
        assertEquals("http://127.0.0.1:9/3.0", endpoint.getBaseUrl());
        endpoint.setCustomEndpoint(null);
        assertEquals("https://api.mce.example/3.0", endpoint.getBaseUrl());
    }

    /**
     * Polls up to 100 times, 20 ms apart, which is about two seconds. It returns the text on
     * success and otherwise a message naming the file and the text, so the failed assertEquals
     * shows which file lacked what.
     */
    private static String waitForText(File file, String text) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (file.exists() && new String(Files.readAllBytes(file.toPath())).contains(text)) {
                return text;
            }
            Thread.sleep(20);
        }
        return file + " has no " + text;
    }

    @Test
    public void logFilesAndProfileAreWrittenInOneKeptFolder() throws Exception {
        // Marks external storage as mounted before log persistence starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Zero iterations count as one.
        assertTrue(Logger.initLogPersistence(host.app, Logger.LogLevel.verbose, true, 0, 0, 1));
        // The folder is read from the stored preference, so the second start below can be checked
        // against the same value.
        File folder = new File(SdkPreferences.getCurrentLogFolder(host.app));
        Logger.writeToProfile("appKey", "appkey-1");
        Logger.e("Test", "something failed");
        // Profile entries are stored as "key : value".
        assertEquals("appKey : appkey-1", waitForText(new File(folder, "profile.log"), "appKey : appkey-1"));
        assertEquals("something failed", waitForText(new File(folder, "1.log"), "something failed"));
        // A later start keeps writing into the same folder and files.
        assertFalse(Logger.initLogPersistence(host.app, Logger.LogLevel.error, true, 2, 0, 1));
        assertEquals(folder.getPath(), SdkPreferences.getCurrentLogFolder(host.app));
        Logger.writeToProfile("senderId", "sender-1");
        Logger.e("Test", "failed again");
        assertEquals("senderId : sender-1", waitForText(new File(folder, "profile.log"), "senderId : sender-1"));
        assertEquals("failed again", waitForText(new File(folder, "1.log"), "failed again"));
        // Finding the first start's lines still present shows the files were appended to, not
        // replaced.
        assertEquals("appKey : appkey-1", waitForText(new File(folder, "profile.log"), "appKey : appkey-1"));
        assertEquals("something failed", waitForText(new File(folder, "1.log"), "something failed"));
        // Turns file logging off so later tests in the same JVM do not keep writing into this
        // folder.
        Logger.setLogToFile(false);
    }

    @Test
    public void mcePropertiesLoadFromTheAssetFile() {
        // The expected values come from the properties asset bundled with the tests.
        MceProperties properties = MceProperties.load(host.app);
        assertEquals("appkey-properties", properties.getGcmAppKey());
        assertEquals("sender-properties", properties.getGcmProjectNum());
        assertFalse(properties.isEnableSessionTracking());
        assertEquals(30, properties.getSessionDurationInMinutes());
        assertEquals(Logger.LogLevel.info, properties.getLogLevel());
        assertTrue(properties.isLogToFile());
    }

    @Test
    public void lostAlarmsComeBackAndDisableSdkAlarmsCancelsThem() {
        // Registering first makes the SDK schedule its alarms.
        host.startRegistered("appkey-1", "sender-1");
        AlarmManager alarms = host.app.getSystemService(AlarmManager.class);
        int scheduled = shadowOf(alarms).getScheduledAlarms().size();
        // Cancelling the phone-home alarm lowers the count by exactly one.
        new AlarmScheduler(host.app).cancel(host.app, new PhoneHomeIntentService());
        assertEquals(scheduled - 1, shadowOf(alarms).getScheduledAlarms().size());
        // ensureAlive restores the cancelled alarm, bringing the count back to its value after
        // registration.
        new AlarmScheduler(host.app).ensureAlive(false);
        assertEquals(scheduled, shadowOf(alarms).getScheduledAlarms().size());

        AlarmHelper.disableSdkAlarms(host.app);
        // Sessions are left to their own alarm; the SDK's others are gone.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // The stored list of alarm listeners is emptied as well.
        assertEquals("", Preferences.getString(host.app, "alarmListeners", ""));
    }
}
