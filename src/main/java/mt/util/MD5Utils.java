/*
 * Computes MD5 digests of strings and files and renders them as lower-case hex or Base64. Both
 * file methods share fileDigest, which streams the file, and both return an empty string when the
 * file cannot be read.
 */
package mt.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public class MD5Utils {
    public static String getMD5String(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            // The string is hashed as its UTF-8 bytes; a null string throws NullPointerException.
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                // %02x turns each signed byte into two lower-case digits, so -1 becomes "ff" and
                // the 16-byte digest gives 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required digest on standard Java platforms, so this unchecked wrap spares
            // callers a checked exception.
            throw new IllegalStateException(e);
        }
    }

    /** The file's MD5 as lower-case hex, or "" when it can't be read. */
    public static String getFileMD5String(java.io.File file) {
        byte[] digest = fileDigest(file);
        if (digest == null) {
            return "";
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The file's MD5 in Base64 (as in a content-md5 header), or "" when it can't be read. */
    public static String getFileMD5Base64String(java.io.File file) {
        byte[] digest = fileDigest(file);
        // NO_WRAP keeps the 24-character Base64 of the 16 digest bytes on one line with no
        // trailing newline.
        return digest == null ? "" : android.util.Base64.encodeToString(digest, android.util.Base64.NO_WRAP);
    }

    private static byte[] fileDigest(java.io.File file) {
        // Try-with-resources closes the stream on success and on failure; a missing file throws
        // FileNotFoundException, an IOException, so the method returns null.
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
            return md.digest();
        } catch (java.io.IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
