/*
 * Base callback that routes a result to abstract hooks by success, source and per-request code,
 * and ignores it once isDetached returns true. Subclasses must extend it directly with a concrete
 * request type. That type is read from the generic superclass and used to pick this request's code
 * and data out of the result.
 */
package com.telvivo.soulmaster.sign.callback;

import androidx.annotation.Nullable;

import app.net.BaseWupRequest;

import com.dralavo.net.action.DataFrom;
import com.dralavo.net.wup.ResponseCallback;
import com.dralavo.net.wup.ResponseCode;
import com.dralavo.net.wup.WupResult;

import java.lang.reflect.ParameterizedType;

public abstract class DataResponseHandler<P extends BaseWupRequest<R>, R> implements ResponseCallback {

    // 从子类的泛型参数取出请求类型
    private Class<P> payloadClass = (Class<P>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

    @Override
    public final void onResponse(WupResult result) {
        if (isDetached()) {
            return;
        }

        if (result.getCode() == ResponseCode.SUCCESS) {
            final int code = result.getCodeFor(payloadClass);
            R dataSource = (R) result.getDataFor(payloadClass);

            if ((result.getFrom() == DataFrom.Cache)) {
                onDataLoaded(dataSource, false);
            } else if (result.getFrom() == DataFrom.Net) {
                // Network data with a negative code goes to onDataLoadedWithCode, so code -1
                // delivers onDataLoadedWithCode(data, -1). Cache data skips the code check
                // entirely, and any other source gets no call.
                if (code >= 0) {
                    onDataLoaded(dataSource, true);
                } else {
                    onDataLoadedWithCode(dataSource, code);
                }
            }
        } else {
            onError(result.getCode());
        }
    }

    public abstract void onError(ResponseCode code);

    public abstract void onDataLoadedWithCode(@Nullable R dataResult, int code);

    public abstract void onDataLoaded(@Nullable R dataResult, boolean isFromNet);

    public abstract boolean isDetached();
}
