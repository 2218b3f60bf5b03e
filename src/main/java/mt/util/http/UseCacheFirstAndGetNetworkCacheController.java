/*
 * Rewrites each intercepted entry in place, setting ttl to Long.MAX_VALUE and softTtl to 0, and
 * returns the same object.
 */
package mt.util.http;

/**
 * 优先使用缓存，并且尝试从网络更新数据
 */
public class UseCacheFirstAndGetNetworkCacheController implements CacheController {
  @Override
  public Cache.Entry onIntercept(Request request, Cache.Entry entry) {
    /**
     * 优先使用缓存
     */
    entry.ttl = Long.MAX_VALUE;
    entry.softTtl = 0;
    return entry;
  }
}
