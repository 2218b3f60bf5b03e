/*
 * Loads fingerprint info and a fingerprint test result through WupClient2 and publishes them
 * through LiveData, while user-facing error text goes to a separate string event. Both requests
 * are tagged with this view model's hashCode, so onCleared can cancel them together. Each handler
 * reports itself detached once the cleared flag is set. Info failures simply publish null; test
 * failures publish null and also post a message built from the error or response code.
 */
package com.telvivo.soulmaster.biz.fingerprint;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.common.event.StringSingleLiveEvent;
import com.telvivo.soulmaster.sign.GameFingerInfoRequest;
import com.telvivo.soulmaster.sign.GameFingerTestingRequest;
import com.telvivo.soulmaster.sign.callback.DataResponseHandler;
import com.dralavo.appbase.wup.ZX.GameFingerInfoRsq;
import com.dralavo.appbase.wup.ZX.GameFingerTestingRsq;
import com.dralavo.net.action.CachePolicy;
import com.dralavo.net.wup.ResponseCode;
import com.dralavo.net.wup.WupClient2;

import app.mvvm.BaseViewModel;

public class FingerprintViewModel extends BaseViewModel {
    private final MutableLiveData<GameFingerInfoRsq> fingerInfoLiveData;
    private final MutableLiveData<GameFingerTestingRsq> testingResultLiveData;
    private final StringSingleLiveEvent messageLiveData;
    /**
     * Set in onCleared and read by every handler's isDetached, so results arriving after clearing
     * are flagged as detached.
     */
    private boolean cleared = false;

    public FingerprintViewModel(Application application) {
        super(application);

        fingerInfoLiveData = new MediatorLiveData<>();
        testingResultLiveData = new MediatorLiveData<>();
        messageLiveData = new StringSingleLiveEvent();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancels by the same hashCode tag passed to createRequest, which covers both kinds of
        // request.
        WupClient2.cancel(hashCode());
        cleared = true;
    }

    /**
     * Requested with CACHE_NET. onDataLoaded passes the data on whatever its isFromCache flag
     * says, while an error or a coded response sets null, so observers read null as no info.
     */
    void loadFingerInfo(int prevId) {
        WupClient2.createRequest(hashCode(), new GameFingerInfoRequest(prevId)).executeWithPolicy(CachePolicy.CACHE_NET, new DataResponseHandler<GameFingerInfoRequest, GameFingerInfoRsq>() {
            @Override
            public boolean isDetached() {
                return cleared;
            }

            @Override
            public void onError(ResponseCode errorInfo) {
                fingerInfoLiveData.setValue((null));
            }

            @Override
            public void onDataLoadedWithCode(@Nullable GameFingerInfoRsq data, int code) {
                fingerInfoLiveData.setValue((null));
            }

            @Override
            public void onDataLoaded(@Nullable GameFingerInfoRsq data, boolean isFromCache) {
                fingerInfoLiveData.setValue(data);
            }
        });
    }

    LiveData<GameFingerInfoRsq> getFingerInfo() {
        return fingerInfoLiveData;
    }

    public StringSingleLiveEvent getMessage() {
        return messageLiveData;
    }

    MutableLiveData<GameFingerTestingRsq> getTestingResult() {
        return testingResultLiveData;
    }

    /**
     * Requested with ONLY_NET. The error and coded-response paths both clear the result to null
     * before posting a message, so an older result is not left beside the error text.
     */
    void loadTestingResult(int gameTestId) {
        WupClient2.createRequest(hashCode(), new GameFingerTestingRequest(gameTestId)).executeWithPolicy(CachePolicy.ONLY_NET, new DataResponseHandler<GameFingerTestingRequest, GameFingerTestingRsq>() {
            @Override
            public boolean isDetached() {
                return cleared;
            }

            @Override
            public void onError(ResponseCode errorInfo) {
                testingResultLiveData.setValue((null));
                // ERR_NET_NULL gets the generic network-error text. Any other code is formatted
                // into the failure text, so a code of 500 gives the reason-bearing string with 500
                // in it.
                if (errorInfo == ResponseCode.ERR_NET_NULL) {
                    messageLiveData.setValue((getApplication().getString(R.string.common_network_error)));
                } else {
                    messageLiveData.setValue((getApplication().getString(R.string.common_get_result_failed_with_reason, errorInfo.code)));
                }
            }

            @Override
            public void onDataLoadedWithCode(@Nullable GameFingerTestingRsq data, int code) {
                testingResultLiveData.setValue((null));
                // Prefers the server's own msg. When data is null or msg is empty, the numeric
                // code is shown instead.
                if (data == null || TextUtils.isEmpty(data.msg)) {
                    messageLiveData.setValue((getApplication().getString(R.string.common_load_data_failed_with_reason, code)));
                } else {
                    messageLiveData.setValue((data.msg));
                }
            }

            @Override
            public void onDataLoaded(@Nullable GameFingerTestingRsq data, boolean isFromNet) {
                // A null result from the cache changes neither LiveData. A null from the network
                // reports failure with the fixed code -990.
                if (data != null) {
                    testingResultLiveData.setValue((data));
                } else if (isFromNet) {
                    messageLiveData.setValue((getApplication().getString(R.string.common_load_data_failed_with_reason, -990)));
                }
            }
        });
    }
}
