/*
 * Checks the static helpers of Utils under Robolectric: null-to-text mapping, device readers,
 * network readiness and the alert helpers. The device readers follow TelephonyManager,
 * SubscriptionManager and the SIMSTATE preference, and readiness follows ConnectivityManager. The
 * alert checks cover each helper's effect on its activity. The device test builds telephony state
 * up step by step, so each assertion depends on what earlier lines set, including the D2S2 flag
 * written by simFlag. SDK_INT is forced down for one call and put back in a finally block, so
 * later code sees the real level.
 */
package com.pritafen.indussdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.ibm.mce.sdk.SdkHost;
import com.pritafen.indussdk.utils.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /** The app's IndusApplication started the SDK: its start may not run on into the next test. */
    @After
    public void awaitSdkStarts() {
        SdkHost.awaitSdkStarts();
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes the flag to the SIMSTATE preferences file under the key of the same name. commit()
     * writes at once, so the next Utils call sees it.
     */
    private void simFlag(String flag) {
        context.getSharedPreferences("SIMSTATE", 0).edit().putString("SIMSTATE", flag).commit();
    }

    @Test
    public void checkStringMapsNullOnly() {
        // checkString maps null to the empty string and checkStringNA maps it to NA; other text
        // passes through unchanged.
        assertEquals("", Utils.checkString(null));
        assertEquals("NA", Utils.checkStringNA(null));
        assertEquals("x", Utils.checkString("x"));
        assertEquals("x", Utils.checkStringNA("x"));
    }

    @Test
    public void deviceReadersFollowTheTelephonyService() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        // Slots 0 and 1 get different ids, so the result shows which slot Utils read: slot 0 by
        // default, slot 1 after the D2S2 flag.
        shadowOf(telephony).setDeviceId("111111111111111");
        shadowOf(telephony).setDeviceId(1, "222222222222222");
        assertEquals("111111111111111", Utils.getSystemIMEI(context));
        simFlag("D2S2");
        assertEquals("222222222222222", Utils.getSystemIMEI(context));

        // Two ready SIMs and the D2S2 flag read the second subscription, cut to 19 characters.
        shadowOf(telephony).setPhoneCount(2);
        shadowOf(telephony).setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimState(1, TelephonyManager.SIM_STATE_READY);
        // Both serials have 20 characters; the expected result is the second one's first 19.
        SubscriptionInfo first = SubscriptionInfoBuilder.newBuilder().setId(1).setIccId("89910000000000000011").buildSubscriptionInfo();
        SubscriptionInfo second = SubscriptionInfoBuilder.newBuilder().setId(2).setIccId("89910000000000000022").buildSubscriptionInfo();
        shadowOf(context.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(first, second);
        assertEquals("8991000000000000002", Utils.getSystemSimserial(context));
        // Below API 22 the one serial the device gives is compared.
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static final field, so it is set through reflection. The finally block
        // restores it even when the assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP);
        try {
            shadowOf(telephony).setSimSerialNumber("89910000000000000011");
            // With the device serial's first 19 characters passed in and all three flags true, the
            // status is D1S1.
            assertEquals("D1S1", Utils.getSystemSimserial_status(context, true, true, true, "8991000000000000001"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // With SIM 1 alone ready and no D1S1 flag, no serial is read.
        shadowOf(telephony).setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        // SIM 2 is now absent and the flag is still D2S2, so the reader returns an empty string.
        assertEquals("", Utils.getSystemSimserial(context));

        // No Wi-Fi address gives the fixed address of the code.
        assertEquals("172.16.50.65", Utils.getSystemIP(context));
        // A location with no address found gives no name.
        assertEquals("", Utils.geocode(context, new Location("gps")));
    }

    @Test
    public void networkReadinessFollowsTheActiveNetwork() {
        // Robolectric's default active network is connected, so readiness starts true; clearing it
        // makes it false.
        assertTrue(Utils.isNetworkReady(context));
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(Utils.isNetworkReady(context));
    }

    @Test
    public void alertsCloseTheirActivityOnlyWhenTheySaySo() {
        // Each alert gets its own activity, so the finishing state of one can't hide another's.
        Activity kept = Robolectric.setupActivity(Activity.class);
        Utils.showAlert(kept, "message", "title", true);
        // Clicking the negative button and idling the looper runs its listener before isFinishing
        // is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(kept.isFinishing());

        Activity closed = Robolectric.setupActivity(Activity.class);
        // showAlertDialg finishes its activity when the negative button is clicked.
        Utils.showAlertDialg(closed, "Please Try after sometime", "", true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please Try after sometime", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(closed.isFinishing());

        Activity offline = Robolectric.setupActivity(Activity.class);
        // showAlertMsg shows the no-network text whatever message it is given, then closes the
        // activity on the negative button.
        Utils.showAlertMsg(offline, "ignored", "Error");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Your Device is not connected"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(offline.isFinishing());
    }
}
