package com.pritafen.indussdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM slots of the device, read from the telephony service: how many phone slots there are and
 * whether the SIM in slot 1 and slot 2 is ready.
 */
public class TelephonyInfo {

    private boolean sim1Ready;
    private boolean sim2Ready;
    private boolean dualSim;

    private TelephonyInfo() {
    }

    public static TelephonyInfo getInstance(Context context) {
        TelephonyManager telephonyManager =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        TelephonyInfo info = new TelephonyInfo();
        info.dualSim = telephonyManager.getPhoneCount() > 1;
        info.sim1Ready = telephonyManager.getSimState(0) == TelephonyManager.SIM_STATE_READY;
        info.sim2Ready = info.dualSim
                && telephonyManager.getSimState(1) == TelephonyManager.SIM_STATE_READY;
        return info;
    }

    public boolean isSIM1Ready() {
        return sim1Ready;
    }

    public boolean isSIM2Ready() {
        return sim2Ready;
    }

    public boolean isDualSIM() {
        return dualSim;
    }
}
