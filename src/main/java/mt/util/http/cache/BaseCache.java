package mt.util.http.cache;

/**
 * Key is fixed at construction; getKey is final so subclasses cannot change it.
 */
public abstract class BaseCache<T> implements ICache<T> {
  protected static final String TAG = "BaseCache";
  private String mKey = "";

  BaseCache(String key) {
    mKey = key;
  }

  public final String getKey() {
    return mKey;
  }

  public abstract T loadFromCache();

  public abstract void saveToCache(T result);
}
