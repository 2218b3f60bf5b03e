/*
 * Lazily builds one OkHttpClient that every caller shares, with the connect, read and write
 * timeouts all set to the default retry timeout.
 */
package mt.util.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The OkHttp client BaseNetwork sends with.
 */
public class BaseHttpClient {
  private static volatile OkHttpClient sClient;

  public static OkHttpClient getOkHttpClient() {
    // Double-checked locking. The volatile field lets the unlocked check see a fully built client,
    // and the second check inside the lock stops two threads from each building a client.
    if (sClient == null) {
      synchronized (BaseHttpClient.class) {
        if (sClient == null) {
          sClient = new OkHttpClient.Builder()
              .connectTimeout(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
              .readTimeout(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
              .writeTimeout(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
              .build();
        }
      }
    }
    return sClient;
  }
}
