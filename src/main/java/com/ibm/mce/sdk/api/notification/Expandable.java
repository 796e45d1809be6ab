package com.ibm.mce.sdk.api.notification;

/**
 * The expanded part of a notification: its type, its value (the text, the image URL or the custom
 * layout name), its actions and, for a custom layout, its text and image.
 */
public interface Expandable {

	ExpandableType getType();

	String getValue();

	Action[] getActions();

	String getCustomBigText();

	String getCustomImageUrl();
}
