/*
 * True only for null or zero-length text; whitespace-only strings count as non-empty.
 */
package mt.util;

/**
 * String checks.
 */
public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
