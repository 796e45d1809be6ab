/*
 * Hosts GetCredentialFragment in a support FragmentActivity built with the test's intent, and
 * checks the views added to its componentLayout. The intent is the only input: title, the controls
 * list, payee and amount. commitNow adds the fragment synchronously, so the layout exists when
 * host() looks it up. The second test leaves out the controls list and expects a single text view
 * carrying a code instead.
 */
package org.elnenor.upi.security.pinactivitycomponent;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ibm.mce.sdk.SdkHost;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The example host: a support FragmentActivity whose intent carries the request. */
@RunWith(RobolectricTestRunner.class)
public class GetCredentialFragmentTest {

    /** The app's IndusApplication started the SDK: its start may not run on into the next test. */
    @After
    public void awaitSdkStarts() {
        SdkHost.awaitSdkStarts();
    }

    private static RelativeLayout host(Intent intent) {
        // setup() creates and resumes the activity before the fragment is added, so the fragment
        // attaches to a running host.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new GetCredentialFragment()).commitNow();
        return activity.findViewById(R.id.componentLayout);
    }

    @Test
    public void buildsItsViewsFromTheHostsExtras() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)
                .putExtra("title", "Enter UPI PIN")
                .putStringArrayListExtra("controls", new ArrayList<>(Arrays.asList("MPIN", "OTP")))
                .putExtra("payee", "asha@indus").putExtra("amount", "250.00");
        RelativeLayout layout = host(intent);
        // Five children for two controls. The title is child 0, OTP, the second control, is child
        // 2, and the amount is the last, child 4.
        assertEquals(5, layout.getChildCount());
        assertEquals("Enter UPI PIN", ((TextView) layout.getChildAt(0)).getText().toString());
        assertEquals("OTP", ((EditText) layout.getChildAt(2)).getHint().toString());
        assertEquals("250.00", ((TextView) layout.getChildAt(4)).getText().toString());
    }

    @Test
    public void showsTheErrorCodeOfABadStart() {
        RelativeLayout layout = host(new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)
                .putExtra("title", "no controls"));
        assertEquals(1, layout.getChildCount());
        // Without controls only one text view is added, carrying the code instead of the title.
        assertEquals("L02", ((TextView) layout.getChildAt(0)).getText().toString());
    }
}
