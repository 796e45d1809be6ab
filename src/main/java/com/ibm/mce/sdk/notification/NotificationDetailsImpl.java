/*
 * Holds one notification's details for the NotificationDetails interface: its tap action, subject
 * and message, expanded part, sensitivity and priority flags, and payload. Every field is set once
 * in the constructor and only read afterwards. Objects passed in are kept by reference, so an
 * ExpandableImpl changed later through convertToRegularTypeFromCustom shows its new type and value
 * through getExpandable.
 */
package com.ibm.mce.sdk.notification;

import com.ibm.mce.sdk.api.notification.Action;
import com.ibm.mce.sdk.api.notification.Expandable;
import com.ibm.mce.sdk.api.notification.MceNotificationPayload;
import com.ibm.mce.sdk.api.notification.NotificationDetails;

public class NotificationDetailsImpl implements NotificationDetails {

    private final Action action;
    private final String subject;
    private final String message;
    private final Expandable expandable;
    private final boolean sensitive;
    private final boolean highPriority;
    private final MceNotificationPayload payload;

    /**
     * No argument is checked, so a null action, expandable or payload is stored and later returned
     * as null.
     */
    public NotificationDetailsImpl(Action action, String subject, String message, Expandable expandable,
            boolean sensitive, boolean highPriority, MceNotificationPayload payload) {
        this.action = action;
        this.subject = subject;
        this.message = message;
        this.expandable = expandable;
        this.sensitive = sensitive;
        this.highPriority = highPriority;
        this.payload = payload;
    }

    @Override
    public Action getAction() {
        return action;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public Expandable getExpandable() {
        return expandable;
    }

    @Override
    public boolean isSensitive() {
        return sensitive;
    }

    @Override
    public boolean isHighPriority() {
        return highPriority;
    }

    @Override
    public MceNotificationPayload getMceNotificationPayload() {
        return payload;
    }
}
