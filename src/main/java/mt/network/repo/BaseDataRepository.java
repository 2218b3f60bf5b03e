/*
 * Builds a Retrofit API object of type A when constructed, and offers a helper that turns non-zero
 * result codes into errors. Subclasses supply the host through getEnvHost and the interface
 * through getType. Both are called from this constructor, before subclass field initializers have
 * run, so they must not rely on instance state.
 */
package mt.network.repo;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import mt.util.GsonUtil;
import mt.util.http.OkhttpClientMgr;
import mt.util.http.Result;
import mt.util.http.ServerException;
import mt.util.retrofithttpclient.NullOnEmptyConverterFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseDataRepository<A> {
    private static final String TAG = "BaseDataRepository";
    protected A api;

    public BaseDataRepository() {
        this(true);
    }

    protected abstract EnvHost getEnvHost();

    public BaseDataRepository(boolean needToken) {
        // The host is resolved once here; later environment changes do not affect an already-built
        // repository.
        createApi(getEnvHost().host());
    }

    protected abstract Class<A> getType();

    protected void createApi(String host) {
        // Retrofit tries converter factories in the order they are added, so the metrics converter
        // sees each type first, then the empty-body handler, then Gson.
        Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(host)
            .addConverterFactory(MetricsRetrofitConverterFactory.INSTANCE)
            // can handle empty response;
            .addConverterFactory(new NullOnEmptyConverterFactory())
            .addConverterFactory(GsonConverterFactory.create(GsonUtil.DEFAULT))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(getOkHttpClient());
        api = builder.build().create(getType());
    }

    /**
     * Subclasses may override this to supply a differently configured client.
     */
    protected OkHttpClient getOkHttpClient() {
        return OkhttpClientMgr.getIns().getOkHttpClient(4);
    }

    /**
     * Only code 0 counts as success; any other code raises ServerException carrying that code.
     */
    private void checkResult(Result result) throws ServerException {
        int code = result.code;
        if (code != 0) {
            throw new ServerException(code);
        }
    }

    /**
     * The check runs on each emitted result, and a thrown ServerException reaches subscribers as
     * onError.
     */
    protected <T extends Result> Observable<T> wrapResultCheck(Observable<T> ob) {
        return ob.map(new ResultFunction<T>());
    }

    /**
     * Declared as an inner class so it can call the enclosing repository's private checkResult.
     */
    public class ResultFunction<T extends Result> implements Function<T, T> {
        @Override
        public T apply(T t) throws Exception {
            checkResult(t);
            return t;
        }
    }
}
