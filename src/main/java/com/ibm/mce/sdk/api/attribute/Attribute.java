package com.ibm.mce.sdk.api.attribute;

/**
 * One attribute of a user, a channel or an event: a key, the type of its value and the value.
 */
public class Attribute {
	public static final String STRING = "string";
	public static final String NUMBER = "number";
	public static final String BOOLEAN = "boolean";

	private final String key;
	private final String type;
	private final Object value;

	public Attribute(String key, String type, Object value) {
		this.key = key;
		this.type = type;
		this.value = value;
	}

	/** A string attribute. */
	public Attribute(String key, String value) {
		this(key, STRING, value);
	}

	public String getKey() {
		return key;
	}

	public String getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}
}
