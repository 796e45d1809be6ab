/*
 * Static helpers that show a view or take it out of the layout by setting VISIBLE or GONE.
 */
package com.ralnotec.sdk.vitallibs.utils;

import android.view.View;

/**
 * Visibility helpers for views.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void setVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void setGone(View view) {
        view.setVisibility(View.GONE);
    }
}
