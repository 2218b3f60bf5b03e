/*
 * Empty class with no fields or methods and no behavior.
 */
package app.registry;

public class Item {
}
