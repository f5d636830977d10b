package com.talveren.lib.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest as lower-case hex, used to sign requests and to hash passwords.
 */
public class SignHelper {

    /**
     * Same text always gives the same 32-character result: 16 digest bytes at two hex digits each.
     * A null text throws NullPointerException.
     */
    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask turns a negative byte into 0..255 first, so -1 prints as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    public static String encrypt(String text) {
        return sign(text);
    }

    public static String hash(String text) {
        return sign(text);
    }
}
