/*
 * Each String variant ends in show or showLong, and each resource-id variant first turns the id
 * into text with getString. show uses LENGTH_SHORT; only the showLong overloads and showLongToast
 * use LENGTH_LONG.
 */
package com.talveren.lib.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts; the screens call it under several names, all showing the given text or string
 * resource.
 */
public class ToastUtil {

    public static void show(Context context, String text) {
        // Toast.makeText needs a thread with a looper, in practice the main thread.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        // An id that is not a string resource makes getString throw.
        show(context, context.getString(resId));
    }

    public static void showLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showLong(Context context, int resId) {
        showLong(context, context.getString(resId));
    }

    /**
     * showShort and the other plain names below are aliases of show or showLong.
     */
    public static void showShort(Context context, String text) {
        show(context, text);
    }

    public static void showShort(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showText(Context context, String text) {
        show(context, text);
    }

    public static void showTextToast(Context context, String text) {
        show(context, text);
    }

    public static void showMessage(Context context, String text) {
        show(context, text);
    }

    public static void showError(Context context, String text) {
        show(context, text);
    }

    public static void showTip(Context context, String text) {
        show(context, text);
    }

    public static void showById(Context context, int resId) {
        show(context, resId);
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastById(Context context, int resId) {
        show(context, resId);
    }

    public static void showLongToast(Context context, String text) {
        showLong(context, text);
    }
}
