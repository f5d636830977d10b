/*
 * Checks whether external storage is mounted and gives its root path; the short-named methods
 * return the same results as the longer ones.
 */
package com.talveren.lib.util;

import android.os.Environment;

import java.io.File;

public class StorageUtil {

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The external storage root, ending with a separator.
     */
    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    public static boolean isStorageAvailable() {
        return isExternalStorageAvailable();
    }

    public static String getStoragePath() {
        return getExternalStoragePath();
    }
}
