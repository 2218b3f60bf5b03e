/*
 * Generic abstract subtype of HttpRequest that declares no members of its own.
 */
package app.net.http;

import com.dralavo.net.http.request.HttpRequest;

public abstract class BaseHttpRequest<T> extends HttpRequest<T> {
}
