package com.talveren.ui;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Message times.
 */
public class DateUtil {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Parses "yyyy-MM-dd HH:mm:ss"; null when the text does not match.
     */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Locale.US so the digits parse the same in any phone language. Uses the phone's time
            // zone, is lenient, and ignores trailing text.
            return new SimpleDateFormat(PATTERN, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * "Just now", "5 min. ago", "Yesterday", ... in the phone's language.
     */
    public static String getRelativeTime(Context context, long time) {
        // Shown to whole minutes, not seconds. A future time reads as "In ...".
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }
}
