/*
 * Holds one integer constant in a nested holder class; both constructors are private, so neither
 * class can be instantiated.
 */
package http;

public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class StringIds {
        public static final int app_name = 2131820596;
        private StringIds() {
        }
    }
}
