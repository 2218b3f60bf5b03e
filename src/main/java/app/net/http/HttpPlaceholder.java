/*
 * Empty public class with no fields, methods or explicit constructor.
 */
package app.net.http;

public class HttpPlaceholder {
}
