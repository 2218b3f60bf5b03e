/*
 * Abstract generic class over T and P that declares no members.
 */
package app.display.wup;

public abstract class BaseTask<T, P> {
}
