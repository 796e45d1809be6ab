/*
 * Converts between Attribute lists and a JSON array holding one object per attribute, with key,
 * type and value, in list order; both the attributes requests and the SDK broadcasts use this
 * form.
 */
package com.ibm.mce.sdk.attributes;

import com.ibm.mce.sdk.api.attribute.Attribute;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attributes as the JSON the server takes: key, type and value.
 */
public class AttributeJson {
	private static final String KEY = "key";
	private static final String TYPE = "type";
	private static final String VALUE = "value";

	public static JSONArray toJSONArray(List<Attribute> attributes) throws JSONException {
		JSONArray array = new JSONArray();
		for (Attribute attribute : attributes) {
			JSONObject json = new JSONObject();
			json.put(KEY, attribute.getKey());
			json.put(TYPE, attribute.getType());
			json.put(VALUE, attribute.getValue());
			array.put(json);
		}
		return array;
	}

	public static List<Attribute> fromJSONArray(JSONArray array) throws JSONException {
		List<Attribute> attributes = new ArrayList<Attribute>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			// Key and value are required and throw JSONException when absent, while a missing type
			// reads as "string". The value comes back as whatever JSON type was parsed, so a
			// number may return as a different Java number type than the one put in.
			attributes.add(new Attribute(json.getString(KEY), json.optString(TYPE, Attribute.STRING), json.get(VALUE)));
		}
		return attributes;
	}
}
