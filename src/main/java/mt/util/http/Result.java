/*
 * Plain mutable holder that pairs a generic data payload with a numeric code and a message.
 */
package mt.util.http;

import mt.util.DontProguardClass;

@DontProguardClass
public class Result<T> {

  public T data;
  public int code;
  public String message;

}
