package com.ralnotec.sdk.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of the SDK, shown with the application context that BaseActivity hands on.
 */
public final class NuToast {

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    private NuToast() {
    }

    public static void init(Context context) {
        appContext = context;
    }

    public static void show(String message) {
        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
    }
}
