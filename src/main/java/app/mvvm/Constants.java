/*
 * Declares an empty final class with no members.
 */
package app.mvvm;

public final class Constants {
}
