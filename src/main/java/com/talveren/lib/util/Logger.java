/*
 * Every method ends in print, which compares against logLevel; short and long names share a level,
 * e.g. debug and log both write at DEBUG.
 */
package com.talveren.lib.util;

import android.util.Log;

/**
 * Log output of the app and its libraries. Messages below logLevel (an android.util.Log level)
 * are dropped.
 */
public class Logger {

    /**
     * VERBOSE is the lowest level, so by default every message is printed; this public field is
     * read on each call.
     */
    public static int logLevel = Log.VERBOSE;

    private static void print(int level, String tag, String msg) {
        if (level >= logLevel) {
            // String.valueOf prints a null message as the text null.
            Log.println(level, tag, String.valueOf(msg));
        }
    }

    public static void verbose(String tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
