/*
 * Holds the expanded part of a notification: its type, value and actions, plus the optional custom
 * big text and image URL set by setCustomProperties. convertToRegularTypeFromCustom replaces the
 * type and value with those custom fields. setCustomProperties must therefore run first, or the
 * conversion leaves a text type with a null value.
 */
package com.ibm.mce.sdk.notification;

import com.ibm.mce.sdk.api.notification.Action;
import com.ibm.mce.sdk.api.notification.Expandable;
import com.ibm.mce.sdk.api.notification.ExpandableType;

public class ExpandableImpl implements Expandable {

    /**
     * Not final, because convertToRegularTypeFromCustom replaces it together with value.
     */
    private ExpandableType type;
    private String value;
    private final Action[] actions;
    private String customBigText;
    private String customImageUrl;

    public ExpandableImpl(ExpandableType type, String value, Action[] actions) {
        this.type = type;
        this.value = value;
        this.actions = actions;
    }

    void setCustomProperties(String customBigText, String customImageUrl) {
        this.customBigText = customBigText;
        this.customImageUrl = customImageUrl;
    }

    /**
     * Where a custom layout can't be shown: its image becomes a big picture, or else its text a
     * big text.
     */
    void convertToRegularTypeFromCustom() {
        // The image wins when both custom fields are set; when neither is set, the type becomes
        // text and the value null.
        if (customImageUrl != null) {
            type = ExpandableType.image;
            value = customImageUrl;
        } else {
            type = ExpandableType.text;
            value = customBigText;
        }
    }

    @Override
    public ExpandableType getType() {
        return type;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public Action[] getActions() {
        return actions;
    }

    @Override
    public String getCustomBigText() {
        return customBigText;
    }

    @Override
    public String getCustomImageUrl() {
        return customImageUrl;
    }
}
