/*
 * Empty public class with no fields, methods or explicit constructor.
 */
package app.net.retry;

public class RetryPlaceholder {
}
