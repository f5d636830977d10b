package com.talveren.ui;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Click debounce, input checks and the Base64 form of the avatar.
 */
public class ClickUtil {
    private static final int JPEG_QUALITY = 90;

    /** Time of the last accepted click; 0 before the first one. */
    private static long lastClickTime;

    /**
     * True when at least ms have passed since the last accepted click (so always on the first
     * click), and the click is then accepted; false for a click within ms of it.
     */
    public static synchronized boolean canClick(int ms) {
        long now = System.currentTimeMillis();
        // With ms of 0 or less every click passes. A clock set back makes the difference negative,
        // refusing clicks until it passes the last accepted time.
        if (now - lastClickTime >= ms) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    /**
     * The aliases below behave exactly as canClick.
     */
    public static boolean isNotFastClick(int ms) {
        return canClick(ms);
    }

    public static boolean isClickAllowed(int ms) {
        return canClick(ms);
    }

    public static boolean checkClickInterval(int ms) {
        return canClick(ms);
    }

    /**
     * Same as canClick: HomeActivity shows "press again to exit" on true (first press) and exits
     * on false (a second press within ms).
     */
    public static boolean isFastClick(int ms) {
        return canClick(ms);
    }

    public static boolean isUrl(String value) {
        if (value == null) {
            return false;
        }
        String lower = value.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * True when the text holds no emoji.
     */
    public static boolean containsNoEmoji(String text) {
        if (text == null) {
            return true;
        }
        // Steps by code point, so a surrogate pair such as U+1F600 is checked as one character.
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (isEmoji(codePoint)) {
                return false;
            }
            i += Character.charCount(codePoint);
        }
        return true;
    }

    private static boolean isEmoji(int codePoint) {
        // Only these ranges count: © (U+00A9) passes as text, while ✔ (U+2714) counts as emoji.
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)   // emoticons, pictographs, flags
                || (codePoint >= 0x2600 && codePoint <= 0x27BF) // symbols and dingbats
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF) // arrows, stars
                || codePoint == 0xFE0F                          // emoji presentation
                || codePoint == 0x200D;                         // emoji joiner
    }

    /**
     * The screens check the length first; this only refuses emoji.
     */
    public static boolean isValidPassword(String password) {
        // A null password counts as valid.
        return containsNoEmoji(password);
    }

    public static boolean isValidUsername(String username) {
        return containsNoEmoji(username);
    }

    /**
     * Display length: a Latin letter, digit or other ASCII character counts 1, any other
     * character (e.g. Chinese) counts 2.
     */
    public static int getLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            // Example: "ab中" gives 1 + 1 + 2 = 4. An emoji is one code point and counts 2.
            length += codePoint < 0x80 ? 1 : 2;
            i += Character.charCount(codePoint);
        }
        return length;
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        // DEFAULT breaks lines every 76 characters and ends with a newline.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
