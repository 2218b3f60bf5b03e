/*
 * Declares an empty class with no fields or methods.
 */
package push.base;

public class PushBase {
}
