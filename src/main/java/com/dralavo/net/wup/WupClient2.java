/*
 * Holds static settings shared by every WupTask2: the fallback OkHttpClient, a UrlProvider that
 * supplies the base address and is told of failed calls, and a hook that decorates each request
 * builder. createRequest wraps requests in a task, and cancel matches a tag against queued and
 * running calls. setClient has to run before a task executes or cancelByTag runs, since both
 * dereference the stored client.
 */
package com.dralavo.net.wup;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class WupClient2 {
    private static OkHttpClient client;
    static UrlProvider urlProvider;
    static RequestBuilderHook requestBuilderHook;


    public static void setClient(OkHttpClient client) {
        WupClient2.client = client;
    }

    public static void cancelByTag(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public static OkHttpClient getClient() {
        return client;
    }


    public static WupTask2 createRequest(Object tagForCancel, WupRequest<?>... asks) {
        return new WupTask2(tagForCancel, asks);
    }

    public static WupTask2 createRequest(WupRequest<?>... asks) {
        return createRequest(null, asks);
    }

    public static void cancel(Object tag) {
        // A null tag is ignored here; cancelByTag itself would throw on tag.equals.
        if (tag != null) {
            cancelByTag(tag);
        }
    }

    public static void setUrlProvider(UrlProvider urlProvider) {
        WupClient2.urlProvider = urlProvider;
    }

    public static void setRequestBuilderHook(RequestBuilderHook requestBuilderHook) {
        WupClient2.requestBuilderHook = requestBuilderHook;
    }

    public interface RequestBuilderHook {
        void decorate(Request.Builder builder);
    }

    public interface UrlProvider {
        String getBaseUrl();

        void onError(String baseUrl, Throwable e);
    }
}
