/*
 * Central table of service base URLs per environment. EnvHostBean stores product, dev and pre URLs
 * for one service. EnvUrl appends a path suffix to another EnvHost's URLs. Both delegate host()
 * and quicHost() to EnvHostDefaultsKt, so the environment is resolved on every call, not when the
 * objects are built. getBiugoApiHost supplies the host used by the API repositories.
 */
package mt.network.repo;

public class UriProvider {

    public static String HOST_BIUGO_API = "app-api.service.example";
    public static String HOST_BIUGO_API_QUIC = "app-api-quic.service.example";
    public static String HOST_BIUGO_API_TEST = "app-api-test.service.example";
    public static String HOST_BIUGO_MATERIAL = "app-material.service.example";
    public static String HOST_BIUGO_MATERIAL_QUIC = "app-material-quic.service.example";

    private static final String BIUGO_US_RECOMMEND_HOST_PRODUCT = "http://app-recommend-api.service.example";
    /**
     * Static fields initialize in the order written, so each EnvHostBean captures the strings
     * declared above it; reassigning those fields later does not change beans already built.
     */
    public static final EnvHost BIUGO_HOST = new EnvHostBean(HOST_BIUGO_API, HOST_BIUGO_API_TEST);

    public static String BIUGO_HOST_DEVELOP = "http://app-api-test.service.example";
    public static final EnvHost BIUGO_US_RECOMMEND_ENV =
            new EnvHostBean(BIUGO_US_RECOMMEND_HOST_PRODUCT, BIUGO_HOST_DEVELOP);
    private static String BIUGO_HOST_PRODUCT = "http://app-api.service.example";
    public static final EnvHost BIUGO_ENV = new EnvHostBean(BIUGO_HOST_PRODUCT, BIUGO_HOST_DEVELOP);

    public static final String WS_BIUGO_HOST = "app-ws.service.example";
    private static String WS_BIUGO_HOST_PRODUCT = "ws://app-ws.service.example/ws";
    public static String WS_BIUGO_HOST_DEVELOP = "ws://app-api-ws-test.service.example/ws";
    public static final EnvHost WS_BIUGO_ENV = new EnvHostBean(WS_BIUGO_HOST_PRODUCT, WS_BIUGO_HOST_DEVELOP);

    private static String BIUGO_MATERIAL_HOST_PRODUCT = "http://app-material.service.example";
    private static String BIUGO_MATERIAL_DEVELOP = "http://app-material-test.service.example";
    private static String BIUGO_MATERIAL_PRE = "http://app-material-pre.service.example";
    /**
     * Uses the three-argument form, so this service has its own pre-release URL; two-argument
     * beans reuse the product URL as pre.
     */
    public static EnvHost BIUGO_MATERIAL_ENV = new EnvHostBean(BIUGO_MATERIAL_HOST_PRODUCT, BIUGO_MATERIAL_DEVELOP, BIUGO_MATERIAL_PRE);
    public static EnvUrl OVO_DECAL_RESOURCE = new EnvUrl(BIUGO_MATERIAL_ENV, "/ovo/decal");

    private static String BIUGO_PAY_HOST_PRODUCT = "http://applite-pay.service.example";
    private static String BIUGO_PAY_DEVELOP = "http://applite-pay-test.service.example";
    /**
     * Passing the product URL as pre explicitly has the same effect as the two-argument
     * constructor.
     */
    public static EnvHost BIUGO_PAY_ENV = new EnvHostBean(BIUGO_PAY_HOST_PRODUCT, BIUGO_PAY_DEVELOP, BIUGO_PAY_HOST_PRODUCT);

    private static String BIUGO_COUNTRY_HOST_PRODUCT = "http://app-common.service.example";
    private static String BIUGO_COUNTRY_HOST_DEVELOP = "http://app-common-test.service.example";
    public static EnvHost BIUGO_COUNTRY_ENV = new EnvHostBean(BIUGO_COUNTRY_HOST_PRODUCT, BIUGO_COUNTRY_HOST_DEVELOP);

    public static EnvHost getBiugoApiHost() {
        return BIUGO_ENV;
    }

    public static class EnvHostBean implements EnvHost {

        private String productHost;
        private String devHost;
        private String preHost;

        /**
         * Pre defaults to product, so in the ProductPre environment these services resolve to
         * their production URL.
         */
        public EnvHostBean(String productHost, String devHost) {
            this(productHost, devHost, productHost);
        }

        /**
         * Package-private; code outside this package can only build beans whose pre URL equals the
         * product URL.
         */
        EnvHostBean(String productHost, String devHost, String preHost) {
            this.productHost = productHost;
            this.devHost = devHost;
            this.preHost = preHost;
        }

        @Override
        public String host() {
            return EnvHostDefaultsKt.defaultHost(this);
        }

        @Override
        public String quicHost() {
            return EnvHostDefaultsKt.defaultQuicHost(this);
        }

        @Override
        public String devHost() {
            return devHost;
        }

        @Override
        public String preHost() {
            return preHost;
        }

        @Override
        public String productHost() {
            return productHost;
        }
    }

    /**
     * 带一个后缀的EnvHost
     *
     */
    public static class EnvUrl implements EnvHost {

        /**
         * The wrapped EnvHost whose per-environment URLs get the suffix appended.
         */
        private EnvHost host;
        private String suffix;

        public EnvUrl(EnvHost host, String suffix) {
            this.host = host;
            this.suffix = suffix;
        }

        @Override
        public String devHost() {
            return host.devHost() + suffix;
        }

        @Override
        public String preHost() {
            return host.preHost() + suffix;
        }

        @Override
        public String productHost() {
            return host.productHost() + suffix;
        }

        @Override
        public String host() {
            return EnvHostDefaultsKt.defaultHost(this);
        }

        @Override
        public String quicHost() {
            return EnvHostDefaultsKt.defaultQuicHost(this);
        }
    }
}
