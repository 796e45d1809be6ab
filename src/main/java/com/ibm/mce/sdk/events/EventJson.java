/*
 * Converts events between the rows kept by EventsDataAccess and the JSON array the server
 * exchanges. toJSONArrayFromDbEvents turns each DbEvent into an object, parsing its stored
 * timestamp and attribute text again. fromJSONArray builds Event objects back, using an empty
 * attribute list when attributes are missing and a null attribution when attribution is missing.
 */
package com.ibm.mce.sdk.events;

import com.ibm.mce.sdk.api.event.Event;
import com.ibm.mce.sdk.attributes.AttributeJson;
import com.ibm.mce.sdk.util.Iso8601;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Events as the JSON the server takes: type, name, timestamp (ISO 8601), attributes and
 * attribution.
 */
public class EventJson {
    private static final String TYPE = "type";
    private static final String NAME = "name";
    private static final String TIMESTAMP = "timestamp";
    private static final String ATTRIBUTES = "attributes";
    private static final String ATTRIBUTION = "attribution";

    public static JSONArray toJSONArrayFromDbEvents(List<EventsDataAccess.DbEvent> events) throws JSONException, ParseException {
        JSONArray array = new JSONArray();
        for (EventsDataAccess.DbEvent event : events) {
            JSONObject json = new JSONObject();
            json.put(TYPE, event.getType());
            json.put(NAME, event.getName());
            // The stored time is parsed and printed again, so one row whose text isn't ISO 8601
            // fails the whole batch with ParseException instead of being sent as it is.
            json.put(TIMESTAMP, Iso8601.toString(Iso8601.toDate(event.getTimestamp())));
            // The attributes column already holds a JSON array as text, and it is parsed here so
            // that it nests as an array and not as a quoted string; text that isn't an array
            // throws JSONException.
            json.put(ATTRIBUTES, new JSONArray(event.getAttributes()));
            // The attribution key is written only when the event has one.
            if (event.getAttribution() != null) {
                json.put(ATTRIBUTION, event.getAttribution());
            }
            array.put(json);
        }
        return array;
    }

    public static List<Event> fromJSONArray(JSONArray array) throws JSONException {
        List<Event> events = new ArrayList<Event>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            try {
                events.add(new Event(json.getString(TYPE), json.getString(NAME), Iso8601.toDate(json.getString(TIMESTAMP)),
                        AttributeJson.fromJSONArray(json.optJSONArray(ATTRIBUTES) == null ? new JSONArray()
                                : json.getJSONArray(ATTRIBUTES)),
                        json.optString(ATTRIBUTION, null)));
            } catch (ParseException e) {
                // A bad timestamp in any element ends the whole parse as JSONException, so callers
                // handle one exception type; the events already read are dropped with it.
                throw new JSONException("Bad event timestamp: " + json.optString(TIMESTAMP));
            }
        }
        return events;
    }
}
