/*
 * Formats each message once and sends it to MLog under the "Http" tag.
 */
package mt.util.http;

import java.util.Locale;

import mt.util.BasicConfig;
import mt.util.log.MLog;

/**
 * Log of the request stack; format strings take String.format arguments.
 */
public class HttpLog {
  private static final String TAG = "Http";

  public static boolean isDebug() {
    return BasicConfig.getInstance().isDebuggable();
  }

  private static String fmt(String format, Object... args) {
    // With no arguments the text passes unchanged, so a literal % needs no escaping. Locale.US
    // keeps numbers formatted the same on every device.
    return args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
  }

  public static void v(String format, Object... args) {
    MLog.debug(TAG, "%s", fmt(format, args));
  }

  public static void d(String format, Object... args) {
    MLog.debug(TAG, "%s", fmt(format, args));
  }

  public static void i(String format, Object... args) {
    MLog.info(TAG, "%s", fmt(format, args));
  }

  public static void e(String format, Object... args) {
    MLog.error(TAG, "%s", fmt(format, args));
  }

  public static void e(Throwable t, String format, Object... args) {
    // Only String.valueOf(t) is logged, which gives the throwable's class and message, not its
    // stack trace.
    MLog.error(TAG, "%s: %s", fmt(format, args), String.valueOf(t));
  }
}
