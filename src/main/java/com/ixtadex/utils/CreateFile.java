/*
 * Turns a string into its MD5 hex digest; each of the 16 digest bytes becomes two hex digits, so
 * the result is 32 characters.
 */
package com.ixtadex.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CreateFile {

    /**
     * The MD5 of the string's UTF-8 bytes as lower-case hex.
     */
    public static String generateMd5(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // %02x pads bytes below 16 with a zero, e.g. 0x0a gives "0a", and prints a negative
            // byte unsigned, e.g. -1 gives "ff".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
