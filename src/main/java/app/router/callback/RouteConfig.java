/*
 * Empty class with no fields or methods and no behavior.
 */
package app.router.callback;

public class RouteConfig {
}
