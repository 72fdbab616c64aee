/*
 * Hashes any string to a fixed 32-character lowercase hex string, each of the 16 digest bytes
 * printed as two digits.
 */
package com.calreto.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Hash {
    /**
     * Lowercase hex of the MD5 digest of the UTF-8 bytes, e.g. "" gives
     * "d41d8cd98f00b204e9800998ecf8427e".
     */
    public static String MD5(String input) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The 0xff mask turns negative bytes into 0..255, so %02x prints exactly two
                // digits; e.g. byte -1 gives "ff" and 10 gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // MD5 and UTF-8 are required on every standard JVM, so these exceptions are rethrown
            // unchecked rather than declared.
            throw new IllegalStateException(e);
        }
    }
}
