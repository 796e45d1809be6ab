package com.ibm.mce.sdk.api.attribute;

import java.util.List;

/**
 * An attributes operation the server accepted: a set or update carries its attributes, a delete
 * its keys.
 */
public class AttributesOperation {

	public enum Type {
		setUserAttributes, updateUserAttributes, deleteUserAttributes,
		setChannelAttributes, updateChannelAttributes, deleteChannelAttributes
	}

	private final Type type;
	private final List<Attribute> attributes;
	private final List<String> keys;

	public AttributesOperation(Type type, List<Attribute> attributes, List<String> keys) {
		this.type = type;
		this.attributes = attributes;
		this.keys = keys;
	}

	public Type getType() {
		return type;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public List<String> getKeys() {
		return keys;
	}
}
