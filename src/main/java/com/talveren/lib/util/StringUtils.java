/*
 * Date and blank-text helpers; each call builds its own SimpleDateFormat in the default locale, so
 * no formatter is shared between threads.
 */
package com.talveren.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static boolean isEmpty(String str) {
        // Text of only whitespace counts as empty.
        return str == null || str.trim().length() == 0;
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(date);
    }

    /**
     * Rewrites a date from one pattern to another; the input is returned as is when it does not
     * match inFormat.
     */
    public static String formatDate(String date, String inFormat, String outFormat) {
        try {
            Date d = new SimpleDateFormat(inFormat, Locale.getDefault()).parse(date);
            return new SimpleDateFormat(outFormat, Locale.getDefault()).format(d);
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    public static String getCurrentTime() {
        return formatCurrentTime(DATE_FORMAT);
    }

    public static String formatCurrentTime(String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
    }
}
