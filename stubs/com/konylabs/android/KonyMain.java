// Stand-in for the host framework's main class, which is not rebuilt here: it gives the
// application context that KonyApplication handed on.
package com.konylabs.android;

import android.content.Context;

public class KonyMain {

    static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }
}
