package mt.util.http.cache;

/**
 * A store for one value.
 */
public interface ICache<T> {
    T loadFromCache();

    void saveToCache(T result);
}
