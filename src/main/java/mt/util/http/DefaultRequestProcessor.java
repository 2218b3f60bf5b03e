/*
 * Queues requests and runs them on a fixed set of worker threads. add registers a request and
 * queues it; each worker takes the next one from the priority queue, and process runs it through
 * the interceptors, the cache and the network, then posts the outcome through the request. Nothing
 * runs until start creates the workers, and stop and start move a generation counter so that old
 * workers exit. mCurrentRequests holds every added request until finish, and cancellation and dump
 * walk it under its lock.
 */
package mt.util.http;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs requests by priority on its own threads: the cached entry first (as the request's cache
 * controller allows), then the network, storing the reply in the cache. Outcomes are delivered on
 * the handler (the main thread by default; with no handler, on the worker thread).
 */
public class DefaultRequestProcessor implements RequestProcessor {
  /**
   * Ordering follows Request's natural ordering, so the highest-ranked waiting request is taken
   * first.
   */
  private final PriorityBlockingQueue<Request<?>> mQueue = new PriorityBlockingQueue<>();
  private final Set<Request<?>> mCurrentRequests = new HashSet<>();
  private final List<RequestIntercepter> mIntercepters = new ArrayList<>();
  private final AtomicInteger mSequence = new AtomicInteger();
  /**
   * Bumped by each stop. A worker keeps running only while this still equals the value it started
   * with, so workers from an earlier start quit even after mQuit is cleared again.
   */
  private final AtomicInteger mGeneration = new AtomicInteger();
  private final AtomicBoolean mPause = new AtomicBoolean(false);
  /**
   * One 4096-byte pool shared by every request of this processor and handed out by
   * getByteArrayPool.
   */
  private final ByteArrayPool mByteArrayPool = new ByteArrayPool(4096);
  private final Thread[] mWorkers;
  private final String mThreadNamePrefix;
  private volatile Handler mHandler = new Handler(Looper.getMainLooper());
  private volatile boolean mDebug;
  private volatile boolean mQuit;

  public DefaultRequestProcessor(int threadPoolSize, String threadNamePrefix) {
    mWorkers = new Thread[threadPoolSize];
    mThreadNamePrefix = threadNamePrefix;
  }

  @Override public Handler getHandler() {
    return mHandler;
  }

  @Override public void setHandler(Handler handler) {
    mHandler = handler;
  }

  @Override public void setDebug(boolean isDebug) {
    mDebug = isDebug;
  }

  @Override public boolean isDebug() {
    return mDebug;
  }

  @Override public <T> Request add(Request<T> request) {
    request.setRequestProcessor(this);
    synchronized (mCurrentRequests) {
      mCurrentRequests.add(request);
    }
    // Set before mQueue.add, so the number is in place when the request enters the queue.
    request.setSequence(mSequence.incrementAndGet());
    mQueue.add(request);
    return request;
  }

  @Override public void finish(Request<?> request) {
    synchronized (mCurrentRequests) {
      mCurrentRequests.remove(request);
    }
  }

  @Override public void cancelAll() {
    cancelAll(new RequestFilter() {
      @Override public boolean apply(Request<?> request) {
        return true;
      }
    });
  }

  @Override public void cancelAll(final Object tag) {
    if (tag == null) {
      throw new IllegalArgumentException("Cannot cancelAll with a null tag");
    }
    cancelAll(new RequestFilter() {
      @Override public boolean apply(Request<?> request) {
        // Tags are matched by identity, not by equals.
        return request.getTag() == tag;
      }
    });
  }

  @Override public void cancelAll(RequestFilter filter) {
    synchronized (mCurrentRequests) {
      // A canceled request stays in the set until finish removes it; one still queued is finished
      // with "canceled-before-run" when a worker takes it.
      for (Request<?> request : mCurrentRequests) {
        if (filter.apply(request)) {
          request.cancel();
        }
      }
    }
  }

  @Override public void start() {
    // Stopping first ends the workers of any previous start. mQuit is cleared only afterwards, and
    // the generation read next is the new one, so only the threads made here keep looping.
    stop();
    mQuit = false;
    final int generation = mGeneration.get();
    for (int i = 0; i < mWorkers.length; i++) {
      mWorkers[i] = new Thread(new Runnable() {
        @Override public void run() {
          loop(generation);
        }
      }, mThreadNamePrefix + i);
      mWorkers[i].start();
    }
  }

  @Override public void stop() {
    mQuit = true;
    mGeneration.incrementAndGet();
    for (Thread worker : mWorkers) {
      if (worker != null) {
        worker.interrupt();
      }
    }
  }

  /**
   * Workers read the flag before their next take; resume is what wakes those already waiting on
   * mPause.
   */
  @Override public void pause() {
    mPause.set(true);
  }

  @Override public void resume() {
    synchronized (mPause) {
      mPause.set(false);
      mPause.notifyAll();
    }
  }

  @Override public AtomicBoolean getPause() {
    return mPause;
  }

  @Override public void addRequestIntercepter(RequestIntercepter requestIntercepter) {
    synchronized (mIntercepters) {
      mIntercepters.add(requestIntercepter);
    }
  }

  @Override public String dump() {
    StringBuilder sb = new StringBuilder("RequestProcessor ").append(mThreadNamePrefix)
        .append(" paused=").append(mPause.get()).append('\n');
    synchronized (mCurrentRequests) {
      for (Request<?> request : mCurrentRequests) {
        sb.append(request).append('\n');
      }
    }
    return sb.toString();
  }

  @Override public ByteArrayPool getByteArrayPool() {
    return mByteArrayPool;
  }

  private void loop(int generation) {
    while (!mQuit && generation == mGeneration.get()) {
      Request<?> request;
      try {
        synchronized (mPause) {
          // The loop covers spurious wakeups and a pause that is set again before the wakeup.
          while (mPause.get()) {
            mPause.wait();
          }
        }
        request = mQueue.take();
      } catch (InterruptedException e) {
        if (mQuit || generation != mGeneration.get()) {
          return;
        }
        continue;
      }
      process(request);
    }
  }

  private void process(Request<?> request) {
    if (request.isCanceled()) {
      request.finish("canceled-before-run");
      return;
    }
    // Any interceptor that returns false ends the request without touching the cache or the
    // network. The lock keeps addRequestIntercepter from changing the list during the walk.
    synchronized (mIntercepters) {
      for (RequestIntercepter intercepter : mIntercepters) {
        if (!intercepter.onIntercept(request)) {
          request.finish("intercepted");
          return;
        }
      }
    }
    try {
      Cache cache = request.getCache();
      if (request.shouldCache()) {
        Cache.Entry entry = cache.get(request.getKey());
        if (entry != null && request.getCacheController() != null) {
          entry = request.getCacheController().onIntercept(request, entry);
        }
        // There are three cases. A fresh entry is delivered and the request is done. An entry past
        // softTtl but not ttl is delivered as intermediate and then refetched. An expired entry is
        // only kept on the request, with nothing delivered.
        if (entry != null && !entry.isExpired()) {
          request.parseDataToResponse(new ResponseData(entry.data, entry.responseHeaders));
          if (!entry.refreshNeeded()) {
            request.markDelivered();
            request.postResponse();
            return;
          }
          request.setCacheEntry(entry);
          request.getResponse().intermediate = true;
          request.markDelivered();
          request.postResponse();
        } else if (entry != null) {
          request.setCacheEntry(entry);
        }
      }

      // A request without its own Network gets a new BaseNetwork for each run.
      Network network = request.getNetwork() != null ? request.getNetwork() : new BaseNetwork();
      ResponseData data = network.performRequest(request);
      // A not-modified reply after a cached copy was already delivered needs nothing more. Without
      // a delivered copy, it is parsed like any other reply.
      if (data.notModified && request.hasHadResponseDelivered()) {
        request.finish("not-modified");
        return;
      }
      request.parseDataToResponse(data);
      Response<?> response = request.getResponse();
      // Only a parsed response that carries a cacheEntry is written back to the cache.
      if (request.shouldCache() && response.cacheEntry != null) {
        cache.put(request.getKey(), response.cacheEntry);
      }
      request.markDelivered();
      request.postResponse();
    } catch (RequestError error) {
      request.postError(error);
    } catch (Exception e) {
      HttpLog.e(e, "Unhandled exception %s", request.getUrl());
      request.postError(new RequestError(e));
    }
  }
}
