package com.ralnotec.sdk.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NucleiProgressDialogTest {
    @Test
    public void showHideAndDismissFollowTheDialog() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        NucleiProgressDialog dialog = new NucleiProgressDialog(activity, false);
        assertFalse(dialog.isShowing());
        dialog.show();
        assertTrue(dialog.isShowing());
        dialog.hide();
        assertFalse(dialog.isShowing());
        dialog.show();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }
}
