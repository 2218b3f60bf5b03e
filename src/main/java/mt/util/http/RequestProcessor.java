/*
 * Contract for a component that queues Request objects, cancels them all, by tag or by
 * RequestFilter, and can be started, paused, resumed and stopped. It shares an Android Handler, a
 * ByteArrayPool and a debug flag with callers.
 */
package mt.util.http;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

public interface RequestProcessor {
  Handler getHandler();

  void setHandler(Handler handler);

  void setDebug(boolean isDebug);

  <T> Request add(Request<T> request);

  void finish(Request<?> request);

  void cancelAll();

  void cancelAll(Object tag);

  void cancelAll(RequestFilter filter);

  void stop();

  void pause();

  void resume();

  AtomicBoolean getPause();

  boolean isDebug();

  interface RequestFilter {
    boolean apply(Request<?> request);
  }

  void addRequestIntercepter(RequestIntercepter requestIntercepter);

  String dump();

  void start();

  ByteArrayPool getByteArrayPool();
}
