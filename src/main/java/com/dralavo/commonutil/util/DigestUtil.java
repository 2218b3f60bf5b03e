/*
 * Turns text into its MD5 digest written as 32 lower-case hex characters.
 */
package com.dralavo.commonutil.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex text (used to name cache files after URLs).
 */
public final class DigestUtil {

    private DigestUtil() {
    }

    public static String digest(String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // String.valueOf turns null into the text "null", so a null input hashes like that
            // word instead of throwing.
            byte[] bytes = md5.digest(String.valueOf(text).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking with 0xff makes a negative byte positive before formatting, e.g. -1
                // becomes 255 and prints as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(String.valueOf(text).hashCode());
        }
    }
}
