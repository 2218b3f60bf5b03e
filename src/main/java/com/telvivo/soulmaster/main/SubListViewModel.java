/*
 * Loads a sub-list with one SubListTask through WupClient2 and publishes it on a LiveData, turning
 * every failure into text on errorMessage. Only network-sourced data is published; cached results
 * are ignored. Each loadSubList call starts a new request but returns the same LiveData, whose
 * value arrives later through the handler callbacks.
 */
package com.telvivo.soulmaster.main;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.common.event.SingleLiveEvent;
import com.telvivo.soulmaster.sign.SubListTask;
import com.telvivo.soulmaster.sign.callback.DataResponseHandler;
import com.dralavo.appbase.wup.ZX.SubListRsp;
import com.dralavo.net.wup.ResponseCode;
import com.dralavo.net.wup.WupClient2;
import com.dralavo.net.wup.WupRequest;

import app.mvvm.BaseViewModel;

public class SubListViewModel extends BaseViewModel {

    private final SingleLiveEvent<String> errorMessage = new SingleLiveEvent<>();

    private final MutableLiveData<SubListRsp> subList = new MutableLiveData<>();

    /**
     * Set in onCleared and returned from the handler's isDetached, so after clearing the handler
     * reports itself detached.
     */
    private boolean destroyed = false;

    public SubListViewModel(Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        destroyed = true;
    }

    public LiveData<String> getErrorMessage() {
        return errorMessage;
    }

    /**
     * Returns subList at once, before the request finishes; callers observe it for the result.
     */
    public LiveData<SubListRsp> loadSubList() {
        WupClient2.createRequest(new SubListTask())
            .execute2(new DataResponseHandler<SubListTask, SubListRsp>() {
                @Override
                public boolean isDetached() {
                    return destroyed;
                }

                @Override
                public void onError(ResponseCode code) {
                    // No network maps to a fixed message; any other response code is inserted into
                    // the formatted failure text.
                    if (code == ResponseCode.ERR_NET_NULL) {
                        errorMessage.setValue(getApplication().getString(R.string.common_network_error));
                    } else {
                        errorMessage.setValue(getApplication().getString(R.string.common_load_data_failed_with_reason, code.code));
                    }
                }

                @Override
                public void onDataLoadedWithCode(@Nullable SubListRsp responseData, int errorCode) {
                    if (responseData != null && !TextUtils.isEmpty(responseData.msg)) {
                        errorMessage.setValue(responseData.msg);
                    } else {
                        errorMessage.setValue(getApplication().getString(R.string.common_load_data_failed_with_reason, errorCode));
                    }
                }

                @Override
                public void onDataLoaded(@Nullable SubListRsp mainListRsp, boolean fromNet) {
                    // A null network response is reported with the fixed code -990 in the
                    // formatted failure text, and subList keeps its previous value.
                    if (fromNet) {
                        if (mainListRsp == null) {
                            errorMessage.setValue(getApplication().getString(R.string.common_load_data_failed_with_reason, -990));
                        } else {
                            subList.setValue(mainListRsp);
                        }
                    }
                }
            });
        return subList;
    }
}
