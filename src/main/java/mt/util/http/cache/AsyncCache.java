/*
 * Wraps another BaseCache so that its load and save run on YYTaskExecutor while readers block.
 * preload starts the load. loadFromCache waits on loadedCacheLock until preload finishes or
 * saveToCache sets the flag, then returns result. Lists are copied when saved and when read, so
 * each caller gets its own list.
 */
package mt.util.http.cache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import mt.util.taskexecutor.YYTaskExecutor;

import tv.athena.klog.api.KLog;

public class AsyncCache<T> extends BaseCache<T> {

  private final AtomicBoolean loadedCacheLock = new AtomicBoolean(false);
  private BaseCache<T> innerCache;
  private T result;

  public AsyncCache(BaseCache<T> cache) {
    super(cache.getKey());
    innerCache = cache;
  }

  private T copyResult(T subResult) {
    // The copy is shallow: only a List is copied, into a new ArrayList whose elements are shared,
    // and any other type is returned as is.
    synchronized (loadedCacheLock) {
      T result = subResult;
      if (subResult instanceof List) {
        result = (T) new ArrayList((List) subResult);
      }
      return result;
    }
  }

  @Override
  public T loadFromCache() {
    return waitForLoadedCompleted(200);
  }

  public void preload() {
    YYTaskExecutor.execute(() -> {
      try {
        KLog.info(TAG, "Begin load Cache!");
        result = innerCache.loadFromCache();
        KLog.info(TAG, "load Cache Completed!");
      } finally {
        synchronized (loadedCacheLock) {
          loadedCacheLock.set(true);
          loadedCacheLock.notifyAll();
        }
      }
    });
  }

  @Override
  public void saveToCache(T result) {
    this.result = copyResult(result);
    // The flag is set without notifyAll, so a thread that is already waiting wakes only at its
    // next timeout.
    loadedCacheLock.set(true);
    YYTaskExecutor.execute(new Runnable() {
      @Override
      public void run() {
        innerCache.saveToCache(AsyncCache.this.result);
      }
    });
  }

  public T waitForLoadedCompleted(long timeout) {
    synchronized (loadedCacheLock) {
      // timeout bounds only each single wait; the loop continues until the flag is set, even after
      // interrupts, so preload or saveToCache must have been called first.
      while (!loadedCacheLock.get()) {
        KLog.info(TAG, "wait load Cache! %d", timeout);
        try {
          loadedCacheLock.wait(timeout);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        KLog.debug(TAG, "load Cache ! %d %s", timeout, loadedCacheLock.get());
      }
      return copyResult(result);
    }
  }
}
