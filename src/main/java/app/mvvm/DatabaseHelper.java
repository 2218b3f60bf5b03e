/*
 * Declares an empty class with no fields or methods.
 */
package app.mvvm;

public class DatabaseHelper {
}
