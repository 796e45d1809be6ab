/*
 * Checks that NucleiProgressDialog's isShowing follows show, hide and dismiss on a plain
 * Robolectric activity.
 */
package com.ralnotec.sdk.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ibm.mce.sdk.SdkHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NucleiProgressDialogTest {
    /** The app's IndusApplication started the SDK: its start may not run on into the next test. */
    @After
    public void awaitSdkStarts() {
        SdkHost.awaitSdkStarts();
    }

    @Test
    public void showHideAndDismissFollowTheDialog() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        NucleiProgressDialog dialog = new NucleiProgressDialog(activity, false);
        assertFalse(dialog.isShowing());
        dialog.show();
        assertTrue(dialog.isShowing());
        // hide() must report not showing, like dismiss(), yet leave the same dialog able to show
        // again, as the next show checks.
        dialog.hide();
        assertFalse(dialog.isShowing());
        dialog.show();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }
}
