/*
 * Shared defaults for host and quicHost. Release builds always get productHost; debuggable builds
 * choose by the configured environment, falling back to devHost.
 */
package mt.network.repo;

import mt.util.BasicConfig;
import mt.util.env.EnvUriSetting;
import mt.util.uriprovider.Env;

public final class EnvHostDefaultsKt {

    public static String defaultHost(EnvHost envHost) {
        if (BasicConfig.getInstance().isDebuggable()) {
            if (EnvUriSetting.getUriSetting() == Env.Product) {
                return envHost.productHost();
            } else if (EnvUriSetting.getUriSetting() == Env.ProductPre) {
                return envHost.preHost();
            } else {
                return envHost.devHost();
            }
        } else {
            return envHost.productHost();
        }
    }
    public static String defaultQuicHost(EnvHost envHost) {
        return envHost.host().replace("app-api", "app-api-quic");
    }
}
