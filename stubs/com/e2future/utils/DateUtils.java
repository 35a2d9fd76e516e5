package com.e2future.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for com.e2future.utils.DateUtils (the maker's utility library, not published):
 * formats and parses dates with a pattern. Written from the app's callers.
 */
public class DateUtils {

    public static final String DATE_FORMAT_DATETIME = "yyyy-MM-dd HH:mm:ss";

    /** Parses text with the pattern; null when the text is null or does not match. */
    public static Date fromString(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String toString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
