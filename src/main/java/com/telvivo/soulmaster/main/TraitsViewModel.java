/*
 * Each call to loadSignCharacter fetches the signs' character data with WupClient2 and publishes
 * any non-null answer through signCharacterData. onError and onDataLoadedWithCode do nothing, so
 * the screen gets no error signal at all. onCleared sets destroyed, and isDetached reports that
 * flag to the request handler.
 */
package com.telvivo.soulmaster.main;

import android.app.Application;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.telvivo.soulmaster.sign.SignCharacterRequest;
import com.telvivo.soulmaster.sign.callback.DataResponseHandler;
import com.dralavo.appbase.wup.ZX.SignCharacterRsp;
import com.dralavo.net.wup.ResponseCode;
import com.dralavo.net.wup.WupClient2;

import app.mvvm.BaseViewModel;

/**
 * Loads the character traits of every sign (getSignCharater). Failures leave the data unchanged.
 */
public class TraitsViewModel extends BaseViewModel {

    /**
     * Keeps the last loaded answer. A new observer receives it at once, for example a screen
     * recreated while this view model lives on.
     */
    private final MutableLiveData<SignCharacterRsp> signCharacterData = new MutableLiveData<>();

    private boolean destroyed = false;

    public TraitsViewModel(Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        destroyed = true;
    }

    public LiveData<SignCharacterRsp> signCharacterData() {
        return signCharacterData;
    }

    /**
     * Each call sends a new request. When two requests are in flight, the answer that arrives last
     * is the one kept.
     */
    public void loadSignCharacter() {
        WupClient2.createRequest(new SignCharacterRequest())
            .execute2(new DataResponseHandler<SignCharacterRequest, SignCharacterRsp>() {
                @Override
                public boolean isDetached() {
                    return destroyed;
                }

                @Override
                public void onError(ResponseCode code) {
                }

                @Override
                public void onDataLoadedWithCode(@Nullable SignCharacterRsp dataResult, int code) {
                }

                @Override
                public void onDataLoaded(@Nullable SignCharacterRsp dataResult, boolean isFromNet) {
                    // A null answer is dropped and leaves the current data as it was.
                    if (dataResult != null) {
                        signCharacterData.setValue(dataResult);
                    }
                }
            });
    }
}
