package mt.util.uriprovider;

/**
 * The server environments.
 */
public enum Env {
    Dev, Product, ProductPre
}
