/*
 * Reads each ResponseBody fully as text and hands it, with tag, to observer.onData. With a null
 * observer the body is not read.
 */
package http;

import io.reactivex.functions.Consumer;

import app.download.RetrofitProgressObserver;

import okhttp3.ResponseBody;

class ResponseBodyConsumer implements Consumer<ResponseBody> {
    RetrofitProgressObserver observer;
    Object tag;
    @Override
    public void accept(ResponseBody responseBody) throws Exception {
        if (observer != null) {
            observer.onData(tag, responseBody.string());
        }
    }
}
