package com.ibm.mce.sdk.api.notification;

/**
 * The kinds of expanded notification: big text, big picture, or a custom layout.
 */
public enum ExpandableType {
	text, image, custom
}
