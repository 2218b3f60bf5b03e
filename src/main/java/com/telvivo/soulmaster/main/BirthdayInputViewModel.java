/*
 * Backs the birthday step. postBirthday turns the epoch-millisecond birthday into a day string,
 * sends it with WupClient2 and routes the answer into two LiveData the screen observes. An answer
 * that carries user info goes to userInfoResult, and every failure path ends as a text in
 * errorMessage. onCleared sets destroyed, and isDetached reports that flag to the request handler.
 */
package com.telvivo.soulmaster.main;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.common.event.SingleLiveEvent;
import com.telvivo.soulmaster.sign.SetUserInfoRequest;
import com.telvivo.soulmaster.sign.callback.DataResponseHandler;
import com.dralavo.appbase.wup.ZX.SetUserInfoRsq;
import com.dralavo.net.wup.ResponseCode;
import com.dralavo.net.wup.WupClient2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.mvvm.BaseViewModel;

/**
 * Sends the chosen birthday (setUserInfo) and hands back either the server's user info or an
 * error text.
 */
public class BirthdayInputViewModel extends BaseViewModel {

    private final SingleLiveEvent<String> errorMessage = new SingleLiveEvent<>();

    /**
     * Holds the last successful answer; as with any MutableLiveData, an observer that subscribes
     * later receives it at once.
     */
    private final MutableLiveData<SetUserInfoRsq> userInfoResult = new MutableLiveData<>();

    private boolean destroyed = false;

    public BirthdayInputViewModel(Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The flag only ever goes from false to true; it is never reset.
        destroyed = true;
    }

    public LiveData<String> errorMessage() {
        return errorMessage;
    }

    public LiveData<SetUserInfoRsq> userInfoResult() {
        return userInfoResult;
    }

    /**
     * The birthday goes out as the local calendar day, yyyyMMdd, so the time of day and the time
     * zone cannot move it to another day.
     */
    public void postBirthday(long birthday) {
        // Locale.US keeps the digits ASCII whatever the device language. The pattern always yields
        // eight digits: the year, then the month and the day, each zero-padded.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(birthday));
        WupClient2.createRequest(new SetUserInfoRequest(day))
            .execute2(new DataResponseHandler<SetUserInfoRequest, SetUserInfoRsq>() {
                @Override
                public boolean isDetached() {
                    return destroyed;
                }

                @Override
                public void onError(ResponseCode code) {
                    // ERR_NET_NULL gets the generic network-error text. Any other code is shown
                    // inside the failed-with-reason text together with its numeric code.
                    if (code == ResponseCode.ERR_NET_NULL) {
                        errorMessage.setValue(getApplication().getString(R.string.common_network_error));
                    } else {
                        errorMessage.setValue(getApplication().getString(R.string.common_load_data_failed_with_reason, code.code));
                    }
                }

                @Override
                public void onDataLoadedWithCode(@Nullable SetUserInfoRsq responseData, int errorCode) {
                    // A message sent by the server takes priority over the generic text built from
                    // the returned error code.
                    if (responseData != null && !TextUtils.isEmpty(responseData.msg)) {
                        errorMessage.setValue(responseData.msg);
                    } else {
                        errorMessage.setValue(getApplication().getString(R.string.common_load_data_failed_with_reason, errorCode));
                    }
                }

                @Override
                public void onDataLoaded(@Nullable SetUserInfoRsq responseData, boolean fromNet) {
                    if (responseData == null || responseData.userInfo == null) {
                        // An answer without user info also counts as a failure and is reported
                        // with the code -990, so userInfoResult is only ever set to a response
                        // that holds user info.
                        errorMessage.setValue(getApplication().getString(R.string.common_load_data_failed_with_reason, -990));
                    } else {
                        userInfoResult.setValue(responseData);
                    }
                }
            });
    }
}
