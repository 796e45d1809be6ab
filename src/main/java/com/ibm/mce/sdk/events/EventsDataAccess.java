/*
 * Stores events in EventsTable and reads them back for sending, and turns SQLite failures into
 * IOException. addEvent converts an Event to a DbEvent, with the attributes as JSON text and the
 * time as ISO 8601, and inserts it. getAllEvents reads every row in row-id order and records the
 * last id it saw, and removeAllEvents then deletes only rows up to that id. The order is therefore
 * getAllEvents, send, removeAllEvents, so events added between the read and the delete are kept
 * for the next send.
 */
package com.ibm.mce.sdk.events;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.ibm.mce.sdk.api.event.Event;
import com.ibm.mce.sdk.attributes.AttributeJson;
import com.ibm.mce.sdk.db.DbHelper;
import com.ibm.mce.sdk.util.Iso8601;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;

/**
 * The events kept in EventsTable until they are sent. Database failures come out as IOException.
 */
public class EventsDataAccess {

    /** An event as a row of EventsTable: the attributes as a JSON array, the time in ISO 8601. */
    public static class DbEvent {
        private final String type;
        private final String name;
        /**
         * ISO 8601 text, as printed by Iso8601.toString.
         */
        private final String timestamp;
        private final String attributes;
        private final String attribution;

        DbEvent(String type, String name, String timestamp, String attributes, String attribution) {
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

        public String getTimestamp() {
            return timestamp;
        }

        public String getAttributes() {
            return attributes;
        }

        public String getAttribution() {
            return attribution;
        }
    }

    /**
     * The shared helper from DbHelper.getInstance, so every instance of this class works on the
     * same database.
     */
    private final DbHelper dbHelper;
    /** The last row that getAllEvents read, so that removeAllEvents leaves newer rows alone. */
    private long lastReadRowId = Long.MAX_VALUE;

    public EventsDataAccess(Context context) {
        dbHelper = DbHelper.getInstance(context);
    }

    /**
     * A null attribute list is converted as an empty list, so the attribute conversion never
     * receives null.
     */
    public static DbEvent toDbEvent(Event event) throws JSONException {
        String attributes = AttributeJson.toJSONArray(event.getAttributes() == null
                ? Collections.emptyList() : event.getAttributes()).toString();
        return new DbEvent(event.getType(), event.getName(), Iso8601.toString(event.getTimestamp()), attributes,
                event.getAttribution());
    }

    public void addEvent(Event event) throws IOException {
        try {
            DbEvent dbEvent = toDbEvent(event);
            ContentValues values = new ContentValues();
            values.put(EventsTable.COLUMN_TYPE, dbEvent.getType());
            values.put(EventsTable.COLUMN_NAME, dbEvent.getName());
            values.put(EventsTable.COLUMN_TS, dbEvent.getTimestamp());
            values.put(EventsTable.COLUMN_ATTRIBUTES, dbEvent.getAttributes());
            values.put(EventsTable.COLUMN_ATTRIBUTION, dbEvent.getAttribution());
            // insertOrThrow raises SQLException when the insert fails, where insert would return
            // -1, and the catch below turns that exception into IOException.
            dbHelper.getWritableDatabase().insertOrThrow(EventsTable.TABLE_NAME, null, values);
        } catch (SQLException | JSONException e) {
            throw new IOException("Failed to store event " + event.getName(), e);
        }
    }

    public ArrayList<DbEvent> getAllEvents() throws IOException {
        ArrayList<DbEvent> events = new ArrayList<DbEvent>();
        // Try-with-resources closes the cursor even when reading fails. getColumnIndexOrThrow
        // throws IllegalArgumentException for a missing column, and that exception is not caught
        // by the SQLException clause.
        try (Cursor cursor = dbHelper.getReadableDatabase().query(EventsTable.TABLE_NAME, null, null, null, null, null,
                EventsTable.COLUMN_ROW_ID)) {
            while (cursor.moveToNext()) {
                // This field is overwritten on each row. When the table is empty it keeps its
                // earlier value, which is Long.MAX_VALUE for a new instance.
                lastReadRowId = cursor.getLong(cursor.getColumnIndexOrThrow(EventsTable.COLUMN_ROW_ID));
                events.add(new DbEvent(
                        cursor.getString(cursor.getColumnIndexOrThrow(EventsTable.COLUMN_TYPE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(EventsTable.COLUMN_NAME)),
                        cursor.getString(cursor.getColumnIndexOrThrow(EventsTable.COLUMN_TS)),
                        cursor.getString(cursor.getColumnIndexOrThrow(EventsTable.COLUMN_ATTRIBUTES)),
                        cursor.getString(cursor.getColumnIndexOrThrow(EventsTable.COLUMN_ATTRIBUTION))));
            }
        } catch (SQLException e) {
            throw new IOException("Failed to read events", e);
        }
        return events;
    }

    /** Removes the events that getAllEvents read (all of them when it was not called). */
    public void removeAllEvents() throws IOException {
        try {
            // Example: getAllEvents read rows 1 to 5 and row 6 was added afterwards; the delete
            // uses "<= 5", so row 6 stays for the next send.
            dbHelper.getWritableDatabase().delete(EventsTable.TABLE_NAME, EventsTable.COLUMN_ROW_ID + " <= ?",
                    new String[] {String.valueOf(lastReadRowId)});
        } catch (SQLException e) {
            throw new IOException("Failed to remove events", e);
        }
    }
}
