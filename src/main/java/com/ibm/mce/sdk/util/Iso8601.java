/*
 * Converts between Date and a fixed UTC text form with milliseconds. A new SimpleDateFormat is
 * built per call because that class is not thread-safe. Parsing throws ParseException for text
 * missing the milliseconds or the literal Z.
 */
package com.ibm.mce.sdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as ISO 8601 text in UTC, e.g. 2026-12-18T10:15:30.000Z.
 */
public class Iso8601 {
    private static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private static SimpleDateFormat format() {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static String toString(Date date) {
        return format().format(date);
    }

    public static Date toDate(String text) throws ParseException {
        return format().parse(text);
    }
}
