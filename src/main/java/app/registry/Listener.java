/*
 * Empty interface with no methods, implemented by Registry's nested NullEntry.
 */
package app.registry;

public interface Listener {
}
