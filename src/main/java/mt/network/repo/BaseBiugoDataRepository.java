/*
 * Repository base whose Retrofit API always targets UriProvider's main API environment; getEnvHost
 * is final so subclasses cannot switch host.
 */
package mt.network.repo;

public abstract class BaseBiugoDataRepository<A> extends BaseDataRepository<A> {

    public BaseBiugoDataRepository() {
        this(true);
    }

    @Override
    protected final EnvHost getEnvHost() {
        return UriProvider.getBiugoApiHost();
    }

    public BaseBiugoDataRepository(boolean needToken) {
        super(needToken);
    }
}
