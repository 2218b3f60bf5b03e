/*
 * Abstract class whose only member is a private nested no-op Listener.
 */
package app.registry;

public abstract class Registry {

    private static final class NullEntry implements Listener {
    }
}
