/*
 * Backs FetchData's cache hooks with a GsonFileCache named by the caller. The two-argument
 * constructor runs FetchData in mode 3 and the mode constructor uses the given mode. The delay
 * constructor then calls loadData with the delay, which replaces the stream the superclass
 * constructor built.
 */
package mt.util.http.cache;

import java.io.File;

import mt.util.BasicConfig;
import mt.util.http.DiskCache;
import mt.util.http.HttpResult;

public abstract class FetchGsonCachedData<R extends HttpResult> extends FetchData<R>{


  private static File sHttpCacheDir;

  /**
   * Resolves the HttpCache directory lazily, resolves it again whenever it has been deleted, and
   * creates it if it is missing.
   */
  public static File getHttpCacheDir() {
    if (sHttpCacheDir == null || !sHttpCacheDir.exists()) {
      sHttpCacheDir = DiskCache.getCacheDir(
          BasicConfig.getInstance().getAppContext(), "HttpCache");
      if (!sHttpCacheDir.exists()) {
        sHttpCacheDir.mkdirs();
      }
    }
    return sHttpCacheDir;
  }

  private GsonFileCache<R> mGsonFileCache;

  public FetchGsonCachedData(String cacheFileName, Class<R> resultClass) {
    mGsonFileCache = new GsonFileCache<>(cacheFileName, resultClass);
  }
  public FetchGsonCachedData(String cacheFileName, Class<R> resultClass, long cacheDelayMs ) {
    mGsonFileCache = new GsonFileCache<>(cacheFileName, resultClass);
    loadData(cacheDelayMs);
  }

  public FetchGsonCachedData(int mode, String cacheFileName, Class<R> resultClass) {
    super(mode);
    mGsonFileCache = new GsonFileCache<>(cacheFileName, resultClass);
  }

  @Override
  protected R loadFromCache() {
    return mGsonFileCache.loadFromCache();
  }

  @Override
  protected void saveToCache(R data) {
    mGsonFileCache.saveToCache(data);
  }
}
