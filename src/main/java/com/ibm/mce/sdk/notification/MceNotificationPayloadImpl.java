/*
 * Carries the attribution of a notification's payload. setAttribution is package-private, so only
 * code in this package can fill it in.
 */
package com.ibm.mce.sdk.notification;

import com.ibm.mce.sdk.api.notification.MceNotificationPayload;

public class MceNotificationPayloadImpl implements MceNotificationPayload {

    private String attribution;

    void setAttribution(String attribution) {
        this.attribution = attribution;
    }

    @Override
    public String getAttribution() {
        return attribution;
    }
}
