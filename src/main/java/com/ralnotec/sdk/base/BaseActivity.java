package com.ralnotec.sdk.base;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.ralnotec.sdk.views.NuToast;

/**
 * Base Activity of the screens of the SDK: the toolbar of the layout serves as the action bar.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // NuToast shows its toasts with the application context handed on here.
        NuToast.init(getApplicationContext());
    }

    protected void initializeToolbar(String title, @IdRes int toolbarId) {
        setSupportActionBar((Toolbar) findViewById(toolbarId));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }
}
