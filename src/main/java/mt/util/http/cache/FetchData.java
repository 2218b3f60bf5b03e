/*
 * Combines a remote Observable and a local cache into one stream of FetchedDataResult. Both
 * constructors build this stream at once through loadData(int), which tries the network and,
 * depending on the mode bits, saves good results and falls back to the cache on failure.
 * loadData(long) instead merges a delayed cache read with the network call.
 */
package mt.util.http.cache;

import android.util.Log;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import mt.util.http.HttpResult;
import mt.util.http.ServerException;

import tv.athena.klog.api.KLog;

public abstract class FetchData<R extends HttpResult> {

  public static final String TAG = "FetchData";

  /**
   * Mode bits: 1 saves remote results and 2 reads the cache on failure; the default, 3, does both.
   */
  public static final int STRATEGY_SAVE_CACHE = 1;
  public static final int STRATEGY_READ_CACHE = 1 << 1;

  private Observable<FetchedDataResult<R>> result;

  public FetchData() {
    this(3);
  }

  /**
   * Replaces result with a merge of two branches. The cached value is emitted after loadCacheDelay
   * ms with status 2. The remote value is always saved on success and emitted with status 1, or
   * with status 3 on any error. Either branch may arrive first.
   */
  protected void loadData(long loadCacheDelay) {
    // loadFromCache() runs right away on the calling thread, since the argument is evaluated
    // before just(); only its emission is delayed, and only when the cache held data.
    result = Observable.just(new FetchedDataResult<>(loadFromCache(), 2, null))
        .filter(cached -> cached.getData() != null)
        .delay(loadCacheDelay, TimeUnit.MILLISECONDS)
        .onErrorReturn(e->{
          KLog.error(TAG, "cache error it:",e);
          return new FetchedDataResult<>(null,4,new Throwable("net error"));
        })
        .mergeWith(
            this.loadFromRemote().map(result -> {
              KLog.e(TAG, "result:", result);
              // Only successful results carrying data pass through
              if (result.code != 0 || result.data == null) {
                throw new ServerException(result.code);
              }
              return result;
            }).map(result -> {
              KLog.debug(TAG, "saveToCache it: "+ result);
              saveToCache(result);
              return new FetchedDataResult<R>(result, 1, null);
            }).onErrorReturn(e -> {
        KLog.error(TAG, "net error it:",e);
              // The original exception is dropped here and replaced by a generic Throwable.
              return new FetchedDataResult<R>(null, 3, new Throwable("net error"));
            })
        );
  }

  public FetchData(int mode) {
    result = loadData(mode);
  }

  public Observable<FetchedDataResult<R>> asFetchDataObservable() {
    return result;
  }

  /**
   * A result with null data becomes an error that ends the stream, so a cached item followed by a
   * failed network item yields one value and then that error.
   */
  public Observable<R> asObservable() {
    return result.map(result-> {
      if (result.getData() == null) {
        throw new RuntimeException(result.getError());
      }
      return result.getData();
    });
  }

  protected abstract Observable<R> loadFromRemote();

  protected abstract R loadFromCache();

  protected abstract void saveToCache(R data);

  private Observable<FetchedDataResult<R>> loadData(int mode) {
    return loadFromRemote()
        .map(result -> {
          // Only successful results carrying data pass through
          if (result.code != 0 || result.data == null) {
            throw new ServerException(result.code);
          }
          return result;
        })
        .map(result -> {
          if ((mode & STRATEGY_SAVE_CACHE) == STRATEGY_SAVE_CACHE) {
            saveToCache(result);
          }
          return new FetchedDataResult<R>(result, 1, null);
        })
        .onErrorReturn(e -> {
          KLog.e(TAG, "Load  Data Error! %s", Log.getStackTraceString(e));
          // For example, mode 1 skips this branch and yields status 0 with null data, while mode 2
          // or 3 returns the cached value with status 2 and keeps the error.
          if ((mode & STRATEGY_READ_CACHE) == STRATEGY_READ_CACHE) {
            R result = loadFromCache();
            if (result != null) {
              return new FetchedDataResult<R>(result, 2, e);
            }
          }
          return new FetchedDataResult<R>(null, 0, e);
        });
  }
}
