/*
 * Turns device-protocol packs between plain and cipher form, either as Base64 text or as raw
 * bytes, with all four public methods going through cipher(). cipher() builds a new Cipher on each
 * call and the class keeps no state, so calls may come in any order. Text goes through UTF-8, AES
 * and Base64 on the way out and back in reverse; bytes skip the text and Base64 steps. No
 * exception leaves the public methods, so callers must check for "" or null.
 */
package com.talveren.nativelib;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Pack cipher of the LAN device protocol: AES/ECB/PKCS5Padding with a 16-byte key, the MD5 of the
 * key string (UTF-8). Mode 1 uses the generic key and ignores the key argument; mode 0 uses the
 * device's own key. The String methods carry UTF-8 text and Base64 cipher text. On any failure,
 * a wrong key included, the String methods return "" and the byte[] methods return null. Plain
 * Java with no Android calls, so the device stand-in can use it outside Android.
 */
public class Greelib {

    /**
     * Generic key, used for scan and bind packs before the device has handed out its own key.
     */
    private static final String GENERIC_KEY = "YOUR_GENERIC_KEY";

    public Greelib() {
    }

    /**
     * Encrypts plain text into a Base64 pack.
     */
    public String encrypt(String plainJson, String key, int mode) {
        try {
            // A null plainJson fails inside the try too, and so gives "".
            byte[] data = cipher(Cipher.ENCRYPT_MODE, key, mode).doFinal(plainJson.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(data);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Decrypts a Base64 pack made by encrypt(String, ...) with the same key and mode.
     */
    public String decrypt(String pack, String key, int mode) {
        try {
            // trim drops whitespace around the Base64, such as a trailing newline, which the basic
            // decoder would reject.
            byte[] data = cipher(Cipher.DECRYPT_MODE, key, mode).doFinal(Base64.getDecoder().decode(pack.trim()));
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Decrypts a received binary payload (the part after the 39-byte frame header).
     */
    public byte[] decrypt(byte[] data, String key, int mode) {
        try {
            // data must be a whole number of 16-byte blocks, as encrypt gives. Any other length
            // makes doFinal throw, so null comes back.
            return cipher(Cipher.DECRYPT_MODE, key, mode).doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Encrypts a binary payload, the inverse of decrypt(byte[], ...): a device sends what this returns.
     */
    public byte[] encrypt(byte[] data, String key, int mode) {
        try {
            return cipher(Cipher.ENCRYPT_MODE, key, mode).doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    private Cipher cipher(int direction, String key, int mode) throws Exception {
        // Only mode 1 picks the generic key; 0 and every other value use key. A null key then
        // fails here, and the caller gets "" or null.
        String keyString = mode == 1 ? GENERIC_KEY : key;
        // MD5 always gives 16 bytes, a valid AES-128 key whatever the length of the key string.
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(keyString.getBytes(StandardCharsets.UTF_8));
        // ECB takes no IV, so the same text under the same key always gives the same pack.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(direction, new SecretKeySpec(keyBytes, "AES"));
        return cipher;
    }
}
