/*
 * Checked exception whose message is ret: followed by the given code, formatted with Locale.US so
 * the digits are always ASCII.
 */
package mt.util.http;

import java.util.Locale;

public class ServerException extends Exception {

  public ServerException(int ret) {
    super(String.format(Locale.US, "ret:%d", ret));
  }
}
