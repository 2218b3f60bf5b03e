package mt.network.util;

/**
 * 数据来源，是来自于网络还是缓存
 */
public enum DataFrom {
    /**
     * 网络
     */
    Net,
    /**
     * 缓存
     */
    Cache;
}
