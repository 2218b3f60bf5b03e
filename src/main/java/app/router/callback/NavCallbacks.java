/*
 * Namespace for two empty marker interfaces, RouteCallback and RouteListener.
 */
package app.router.callback;

public class NavCallbacks {
    public interface RouteCallback{}
    public interface RouteListener{}
}
