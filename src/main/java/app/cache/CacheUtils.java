/*
 * Utility holder with no members; the private constructor blocks instantiation.
 */
package app.cache;

public final class CacheUtils {
    private CacheUtils(){}
}
