/*
 * Turns the raw String reply of an upload into an UploadResponseInfo with Gson inside onData and
 * hands it to downstream.onResult, reporting an empty reply as an exception. Data errors and
 * progress run the base class's handling and are then forwarded.
 */
package com.telvivo.soulmaster.upload;

import android.text.TextUtils;

import app.download.RetrofitProgressObserver;

import com.google.gson.Gson;

/**
 * 请求finish后执行逻辑解析
 **/
final class ParsingCallback extends RetrofitProgressObserver<String> {

    RetrofitProgressObserver downstream;

    @Override
    public void onData(Object tag, String result) {
        // When downstream is null, nothing is parsed or reported.
        if (downstream != null) {
            if (!TextUtils.isEmpty(result)) {
                UploadResponseInfo data = null;
                data = new Gson().fromJson(result, UploadResponseInfo.class);
                downstream.onResult(data);
            } else {
                if (downstream != null) {
                    downstream.onException(new Exception("resonse str is null"));
                }
            }
        }
    }

    @Override
    public void onDataError(Object tag, Throwable e) {
        super.onDataError(tag, e);
        if (downstream != null) {
            downstream.onDataError(tag, e);
        }
    }

    @Override
    public void onProgress(Object tag, long progress, long total) {
        super.onProgress(tag, progress, total);
        if (downstream != null) {
            downstream.onProgress(tag, progress, total);
        }
    }

    /**
     * Left empty; parsed results reach downstream only through onData.
     */
    @Override
    public void onResult(String result) {
    }

    @Override
    public void onException(Throwable e) {
    }
}
