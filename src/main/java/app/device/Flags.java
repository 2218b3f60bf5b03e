/*
 * Empty class with no fields or methods and no behavior.
 */
package app.device;

public class Flags {
}
