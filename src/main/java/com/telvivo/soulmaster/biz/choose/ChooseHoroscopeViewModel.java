/*
 * Holds the sign list, one-shot toast messages and a load status for the choose screen. loadSigns
 * sets status 0 at once, then runs the repository's Observable through createCall. When a result
 * arrives, it either reports failure with status 1 and a toast chosen from the error code, or
 * publishes the list. The list starts as an empty list, so the first value an observer receives is
 * never null.
 */
package com.telvivo.soulmaster.biz.choose;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.choose.data.SignRepository;
import com.telvivo.soulmaster.common.event.StringSingleLiveEvent;
import com.dralavo.appbase.wup.ZX.Sign;
import com.dralavo.appbase.wup.ZX.SignListRsp;
import com.dralavo.net.action.CachePolicy;
import com.dralavo.net.exception.RxWupException;
import com.dralavo.net.wup.ResponseCode;

import app.mvvm.BaseViewModel;

import java.util.ArrayList;
import java.util.List;

public class ChooseHoroscopeViewModel extends BaseViewModel {

    private final MutableLiveData<List<Sign>> signListLiveData = new MutableLiveData<>();
    private SignRepository repository;
    public StringSingleLiveEvent toast = new StringSingleLiveEvent();
    /**
     * Only two values are written: 0 when a load starts and 1 when it ends or fails.
     */
    public final MutableLiveData<Integer> statusLiveData = new MutableLiveData<>();

    public ChooseHoroscopeViewModel(Application application) {
        super(application);
        repository = getModule(SignRepository.class);
        signListLiveData.setValue(new ArrayList<>());
    }

    public StringSingleLiveEvent getToast() {
        return toast;
    }

    public MutableLiveData<List<Sign>> getSignList() {
        return signListLiveData;
    }

    public MutableLiveData<Integer> getStatus() {
        return statusLiveData;
    }

    public void loadSigns(CachePolicy cachePolicy) {
        // setValue delivers 0 at once, which is why loadSigns must be called on the main thread.
        statusLiveData.setValue(0);
        createCall(repository.fetchSignList(cachePolicy))
                .enqueue(result -> {
                    // A null payload counts as failure. ERR_NET_NULL from an RxWupException gives
                    // the no-network message, while any other error, or none at all, gives the
                    // generic failure message.
                    if (result.data == null) {
                        statusLiveData.postValue(1);
                        if (result.error != null
                                && result.error instanceof RxWupException
                                && ((RxWupException) result.error).getCode() == ResponseCode.ERR_NET_NULL.code) {
                            toast.postValue(getApplication().getString(R.string.network_is_null));
                        } else {
                            toast.postValue(getApplication().getString(R.string.load_data_failed));
                        }
                    } else {
                        SignListRsp rsp = result.data.first;
                        if (rsp != null) {
                            // A null signs field becomes an empty list, which shows the empty
                            // view; a null response keeps the previous list.
                            signListLiveData.setValue(rsp.signs == null ? new ArrayList<>() : rsp.signs);
                        }
                        // Only data fresh from the network ends the loading state
                        if (result.data.fromNet) {
                            statusLiveData.postValue(1);
                        }
                    }
                });
    }
}
