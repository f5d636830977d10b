/*
 * Base64 decoding through Android's Base64 with the NO_WRAP flag.
 */
package com.talveren.lib.util;

import android.util.Base64;

public class EncodeUtils {

    /**
     * Base64 text to bytes.
     */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
