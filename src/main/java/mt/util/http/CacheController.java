package mt.util.http;

/**
 * Adjusts a cache entry's lifetimes before a request decides whether to use it.
 */
public interface CacheController {
  Cache.Entry onIntercept(Request request, Cache.Entry entry);
}
