// Stand-in for the host framework's Application, which is not rebuilt here: it hands its context
// to KonyMain when it is created.
package com.konylabs.android;

import android.app.Application;

public class KonyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        KonyMain.appContext = getApplicationContext();
    }
}
