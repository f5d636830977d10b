/*
 * get and put choose the typed SharedPreferences call from the runtime class of the value, with
 * the String branch as the fallback; the other names forward to these two.
 */
package com.talveren.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the app's shared preferences; the type of the default picks the type read.
 */
public class PrefUtils {

    /**
     * Every value goes to this one private preferences file.
     */
    private static final String NAME = "config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object defValue) {
        SharedPreferences sp = prefs(context);
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        }
        // Any other default, null included, is read as a String, so the default must then be a
        // String or null.
        return sp.getString(key, (String) defValue);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is stored as its toString text; a null value is passed on as a null
            // string.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes in the background, so put returns before the disk write finishes.
        editor.apply();
    }

    public static Object getValue(Context context, String key, Object defValue) {
        return get(context, key, defValue);
    }

    public static void putValue(Context context, String key, Object value) {
        put(context, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        put(context, key, value);
    }
}
