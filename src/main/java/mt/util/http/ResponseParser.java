/*
 * Single-method conversion from a RESPONSE value to a RESULT value, usable as a lambda.
 */
package mt.util.http;

public interface ResponseParser<RESPONSE, RESULT> {
  RESULT parse(RESPONSE response);
}
