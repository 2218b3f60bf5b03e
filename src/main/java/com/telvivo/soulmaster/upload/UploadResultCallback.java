/*
 * Sits between an upload and one downstream observer. It registers the subscription with ApiClient
 * under requestTag so a cancel by that tag can dispose it, and unregisters it once a result or
 * exception arrives. Replies that are null or carry a ret of -1 or less become exceptions, and
 * progress is forwarded after the base class's own handling.
 */
package com.telvivo.soulmaster.upload;

import http.ApiClient;
import app.download.RetrofitProgressObserver;

import io.reactivex.disposables.Disposable;

/**
 * 上传结果中继,注册cancelable;供唯一的downstream使用
 **/
final class UploadResultCallback extends RetrofitProgressObserver<UploadResponseInfo> {
    RetrofitProgressObserver downstream;
    /**
     * Must be set before subscribing, because onSubscribe registers the disposable under it.
     */
    Object requestTag;

    @Override
    public void onSubscribe(Disposable disposable) {
        super.onSubscribe(disposable);
        ApiClient.getInstance().addCall(requestTag, disposable);
    }

    @Override
    public void onResult(UploadResponseInfo uploadResponseInfo) {
        ApiClient.getInstance().removeCall(requestTag);
        // Example: a ret of -2 with a null msg reaches downstream as the exception "server error",
        // while a ret of 0 passes through as a result.
        if (null == uploadResponseInfo || uploadResponseInfo.getRet() <= -1) {
            Throwable error = null;
            if (null == uploadResponseInfo || null == uploadResponseInfo.getMsg()) {
                error = new Throwable("server error");
            } else {
                error = new Throwable(uploadResponseInfo.getMsg());
            }
            if (null != downstream) {
                downstream.onException(error);
            }
            return;
        }
        if (null != downstream) {
            downstream.onResult(uploadResponseInfo);
        }
    }

    @Override
    public void onException(Throwable throwable) {
        ApiClient.getInstance().removeCall(requestTag);
        if (null != downstream) {
            downstream.onException(throwable);
        }
    }

    @Override
    public void onProgress(long currentBytes, long totalBytes) {
        super.onProgress(currentBytes, totalBytes);
        if (null != downstream) {
            downstream.onProgress(currentBytes, totalBytes);
        }
    }
}
