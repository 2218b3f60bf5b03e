/*
 * Empty class with no fields or methods and no behavior.
 */
package app.misc;

public class EmptyHolder {
}
