package com.ibm.mce.sdk.api.event;

import com.ibm.mce.sdk.api.attribute.Attribute;

import java.util.Date;
import java.util.List;

/**
 * An event the SDK stores and sends to the server: its type, name, time, attributes and the
 * attribution of the push that led to it, if any.
 */
public class Event {

	private final String type;
	private final String name;
	private final Date timestamp;
	private final List<Attribute> attributes;
	private final String attribution;

	public Event(String type, String name, Date timestamp, List<Attribute> attributes, String attribution) {
		this.type = type;
		this.name = name;
		this.timestamp = timestamp;
		this.attributes = attributes;
		this.attribution = attribution;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public String getAttribution() {
		return attribution;
	}
}
