package com.ibm.mce.sdk.util;

import com.ibm.mce.sdk.api.attribute.Attribute;
import com.ibm.mce.sdk.attributes.AttributeJson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AttributesUtil {

    /** The attributes as the JSON array the server takes. */
    public static JSONArray createJSONAttributesArray(List<Attribute> attributes) throws JSONException {
        return AttributeJson.toJSONArray(attributes);
    }
}
