/*
 * Supplies a service's base URL for each environment. host() picks among them at call time, and
 * quicHost() derives a variant.
 */
package mt.network.repo;

public interface EnvHost {
    String devHost();

    String host();

    String productHost();

    String preHost();

    String quicHost();
}
