package com.ralnotec.sdk.base;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Thin wrapper over the framework ProgressDialog, built with the given context.
 */
@Deprecated
public class NucleiProgressDialog {
    private ProgressDialog progressDialog;

    public NucleiProgressDialog(Context context) {
        progressDialog = new ProgressDialog(context);
    }

    public NucleiProgressDialog(Context context,boolean cancellable) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(cancellable);
    }


    /**
     * Method to show Progress Dialog to start the progress.
     */
    public void show() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    /**
     * Method to hide the progress dialog showed to the user.
     */
    public void hide() {
        // hide keeps the dialog attached to its window and show can bring it back; dismiss removes
        // it.
        if (progressDialog != null) {
            progressDialog.hide();
        }
    }

    /**
     * Method to dismiss the progress dialog showed to the user.
     */
    public void dismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void setCancellable(boolean cancellable) {
        if (progressDialog != null) {
            progressDialog.setCancelable(cancellable);
        }
    }

    /**
     * Method to know whether the progressDialog isShowing or not.
     * @return Boolean whether dialog isShowing or not.
     */
    public boolean isShowing() {
        // Both constructors set progressDialog and nothing clears it, so it is non-null here.
        return progressDialog.isShowing();
    }
}
