package mt.network.util;

/**
 * 缓存策略.
 */
 public enum CachePolicy {
    /**
     * 只使用缓存，此模式只在有缓存的情况下才会请求数据。
     */
    ONLY_CACHE,
    /**
     * 只使用网络，必定会请求网络，不使用缓存。
     */
    ONLY_NET,
    /**
     * 缓存 + 网络，缓存与网络并发进行。此模式可能会导致回调两次。
     */
    CACHE_NET,
    /**
     * 缓存 + 网络，发送一次请求。当有缓存时，只会回调缓存数据，如果没有缓存，则请求网络并且回调请求到的数据。
     */
    CACHE_PRIORITY
}
