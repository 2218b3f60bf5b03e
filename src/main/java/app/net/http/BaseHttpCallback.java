/*
 * Adapter for response callbacks that forwards onSuccess and onFailure, with their arguments
 * unchanged, to the abstract onSuccess2 and onFailure2 that subclasses implement.
 */
package app.net.http;

import com.dralavo.net.action.DataFrom;
import com.dralavo.net.http.callback.ResponseCallback;
import com.dralavo.net.http.respon.ResponseError;

public abstract class BaseHttpCallback<T> implements ResponseCallback<T> {


    protected abstract void onSuccess2(DataFrom dataFrom, T data) ;

    protected abstract void onFailure2(DataFrom dataFrom, ResponseError responseError) ;

    @Override
    public void onSuccess(DataFrom dataFrom, T data) {
        onSuccess2(dataFrom, data);
    }

    @Override
    public void onFailure(DataFrom dataFrom, ResponseError responseError) {
        onFailure2(dataFrom, responseError);
    }
}
