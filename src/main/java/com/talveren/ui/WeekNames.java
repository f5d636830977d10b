package com.talveren.ui;

import com.trane.airfi.home.R;

/**
 * Short day names for a timer's repeat days, indexed like the timer's week array: 0 is Sunday,
 * 6 is Saturday.
 */
public class WeekNames {
    /**
     * Order is the index: Calendar.DAY_OF_WEEK - 1 picks the entry, e.g. Monday (2) gives 1.
     */
    public static final int[] weekNames = {
            R.string.GR_Week_Sun,
            R.string.GR_Week_Mon,
            R.string.GR_Week_Tue,
            R.string.GR_Week_Wed,
            R.string.GR_Week_Thu,
            R.string.GR_Week_Fri,
            R.string.GR_Week_Sat
    };
}
