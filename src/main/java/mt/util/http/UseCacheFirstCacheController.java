/*
 * Rewrites each intercepted entry in place, setting ttl to Long.MAX_VALUE, leaves softTtl
 * unchanged, and returns the same object.
 */
package mt.util.http;

/**
 * 优先使用缓存，否则从网络获取数据
 */
public class UseCacheFirstCacheController implements CacheController {
  @Override
  public Cache.Entry onIntercept(Request request, Cache.Entry entry) {
    /**
     * 优先使用缓存
     */
    entry.ttl = Long.MAX_VALUE;
    return entry;
  }
}
