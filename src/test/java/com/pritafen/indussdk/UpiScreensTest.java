/*
 * Drives the FetchProfile and GetBankList1 screens under Robolectric against the server of
 * PspServerRule, each started with an intent shaped like another app's request. setUp makes
 * AsyncTasks run inline, grants READ_PHONE_STATE and sets the device id the screens send. start()
 * builds and sets up the activity, then idles the main looper so the reply is handled before the
 * assertions run. Success cases read the result extras through result(). Failures are checked by
 * the latest alert dialog, and by a missing result intent.
 */
package com.pritafen.indussdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ibm.mce.sdk.SdkHost;
import com.pritafen.indussdk.activity.FetchProfile;
import com.pritafen.indussdk.activity.GetBankList1;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** FetchProfile and GetBankList1 started for a result, as another app starts them. */
@RunWith(RobolectricTestRunner.class)
public class UpiScreensTest {
    /** The app's IndusApplication started the SDK: its start may not run on into the next test. */
    @After
    public void awaitSdkStarts() {
        SdkHost.awaitSdkStarts();
    }

    /**
     * Device ids the screens send. With KNOWN_DEVICE the server returns the profile the first test
     * checks. With TIMED_OUT_DEVICE it returns the MC06 TIMEOUT ERROR status.
     */
    static final String KNOWN_DEVICE = "356938035643809";
    static final String TIMED_OUT_DEVICE = "356938035643810";

    @Rule
    public PspServerRule psp = new PspServerRule();

    @Before
    public void setUp() {
        // The task runs in execute(), so its reply is back once the main looper is idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The device id set through TelephonyManager is read under this permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        setDevice(KNOWN_DEVICE);
    }

    /**
     * Sets the id the next started screen sends; a test may call it again between starts, as the
     * timeout test does.
     */
    static void setDevice(String imei) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(imei);
    }

    /**
     * The intent carries pspId, pspRefNo, the key and add1 as the only add field, so the tests
     * expect the unset add fields back as NA.
     */
    static Intent request(Class<? extends Activity> screen, String key) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("pspId", "INDPSP").putExtra("pspRefNo", "REF1001")
                .putExtra("enckey", key).putExtra("add1", "first");
    }

    /**
     * setup() runs create, start and resume, which sends the request. Idling the main looper then
     * delivers the reply, so on return the activity has finished or shown its alert.
     */
    private static <T extends Activity> T start(Class<T> screen, String key) {
        T activity = Robolectric.buildActivity(screen, request(screen, key)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The finishing and RESULT_OK checks come first, so a failure path that sets no result fails
     * on an assertion instead of a null pointer.
     */
    private static Bundle result(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getExtras();
    }

    /**
     * Reads the last dialog shown anywhere in the test, so after several starts it is the latest
     * screen's alert.
     */
    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * A null active network is how the screens see no connection; it holds for the rest of the
     * test.
     */
    private static void noNetwork() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @Test
    public void fetchProfileReturnsTheAccountsOfTheDevice() {
        Bundle result = result(start(FetchProfile.class, PspServerRule.KEY));
        // The result carries exactly 17 extras, so a field the screen adds or drops changes this
        // count.
        assertEquals(17, result.size());
        assertEquals("REF1001", result.getString("pspRefNo"));
        assertEquals("INDB-100012345678,SBIN-300045678901", result.getString("accList"));
        assertEquals("Asha Rao", result.getString("customerName"));
        assertEquals("919800000001", result.getString("mobileNo"));
        assertEquals("asha@indus", result.getString("virtualAddress"));
        assertEquals("SUCCESS", result.getString("status"));
        assertEquals("first", result.getString("add1"));
        // add10 was not in the request and comes back as NA.
        assertEquals("NA", result.getString("add10"));
        // The first request the server received; it leads with pspId, pspRefNo and the device id,
        // in that order.
        String sent = psp.server.received().get(0);
        assertTrue(sent, sent.startsWith("INDPSP|REF1001|" + KNOWN_DEVICE + "|android|564645|5644|"));
    }

    @Test
    public void fetchProfileReportsATimeoutAndAReplyItCannotRead() {
        setDevice(TIMED_OUT_DEVICE);
        Bundle timedOut = result(start(FetchProfile.class, PspServerRule.KEY));
        assertEquals("MC06", timedOut.getString("status"));
        assertEquals("TIMEOUT ERROR", timedOut.getString("statusDesc"));

        // Back to the known device, so the second start differs from a success only by its key.
        setDevice(KNOWN_DEVICE);
        // With a key other than the server's, the screen still finishes with RESULT_OK, but with
        // status F.
        Bundle unreadable = result(start(FetchProfile.class, "another-key"));
        assertEquals("F", unreadable.getString("status"));
        assertEquals("Something went wrong", unreadable.getString("statusDesc"));
    }

    @Test
    public void fetchProfileWithoutNetworkShowsTheAlert() {
        noNetwork();
        FetchProfile activity = start(FetchProfile.class, PspServerRule.KEY);
        // Without network the screen stays open on an alert and sends nothing, as the empty
        // received() list shows.
        assertFalse(activity.isFinishing());
        assertEquals("Please select collect request to approve.", alertMessage());
        assertTrue(psp.server.received().isEmpty());
    }

    @Test
    public void getBankListReturnsTheBanksOfTheDataFile() {
        Bundle result = result(start(GetBankList1.class, PspServerRule.KEY));
        assertEquals("SUCCESS", result.getString("status"));
        // The banks come joined by commas, in the order of the server's data file.
        assertEquals("INDB-IndusInd Bank,HDFC-HDFC Bank,SBIN-State Bank of India",
                result.getString("bankDetails"));
        assertEquals("REF1001", result.getString("pspRefNo"));
        assertEquals("first", result.getString("add1"));
        assertEquals("NA", result.getString("add9"));
    }

    @Test
    public void getBankListFailuresShowAnAlertAndSetNoResult() {
        // A '|' in a field makes a request the server refuses with status F.
        Intent split = request(GetBankList1.class, PspServerRule.KEY).putExtra("add2", "flat 4|block B");
        // The refused request leaves no result intent, only an alert.
        GetBankList1 refused = Robolectric.buildActivity(GetBankList1.class, split).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(refused).getResultIntent());
        assertEquals("Please Try after sometime", alertMessage());

        // A reply read with the wrong key gives the same alert, and the screen stays open.
        GetBankList1 unreadable = start(GetBankList1.class, "another-key");
        assertFalse(unreadable.isFinishing());
        assertNull(shadowOf(unreadable).getResultIntent());
        assertEquals("Please Try after sometime", alertMessage());

        // Offline, the alert shows the no-network text instead.
        noNetwork();
        start(GetBankList1.class, PspServerRule.KEY);
        assertTrue(alertMessage().startsWith("Your Device is not connected on the network."));
    }
}
