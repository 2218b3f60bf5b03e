/*
 * Loads one sign's fortune for one period through HoroscopeRepository and exposes the result as
 * LiveData: a flat list of display items, a status code and one-off messages. loadFortune sets the
 * status to loading. Its callback turns the first FortuneItem of the response into items via
 * populateItems, then either marks the status done or posts an error message.
 */
package com.telvivo.soulmaster.main.horoscope;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.common.event.StringSingleLiveEvent;
import com.telvivo.soulmaster.main.horoscope.model.FortuneItem2;
import com.telvivo.soulmaster.main.horoscope.repository.HoroscopeRepository;
import com.dralavo.appbase.wup.ZX.FortuneDetail;
import com.dralavo.appbase.wup.ZX.FortuneItem;
import com.dralavo.appbase.wup.ZX.HoroscopeFortuneRsp;
import com.dralavo.net.action.CachePolicy;
import com.dralavo.net.exception.RxWupException;
import com.dralavo.net.wup.ResponseCode;

import app.mvvm.BaseViewModel;

import java.util.ArrayList;
import java.util.List;

public class HoroscopeViewModel extends BaseViewModel {

    private final MutableLiveData<List<FortuneItem2>> itemsLiveData = new MutableLiveData<>();
    private StringSingleLiveEvent messageEvent = new StringSingleLiveEvent();
    private final MutableLiveData<Integer> statusLiveData = new MutableLiveData<>();
    /**
     * Obtained through BaseViewModel.getModule in the constructor.
     */
    private HoroscopeRepository api;

    public HoroscopeViewModel(@NonNull Application application) {
        super(application);
        api = getModule(HoroscopeRepository.class);
    }

    public MutableLiveData<List<FortuneItem2>> getItemsLiveData() {
        return itemsLiveData;
    }

    /**
     * 0加载中
     * 1加载成功
     */
    public MutableLiveData<Integer> getStatusLiveData() {
        return statusLiveData;
    }

    public StringSingleLiveEvent getMessageEvent() {
        return messageEvent;
    }

    /**
     * Orders the list as the index header (only when indexes are non-empty), then the luck item
     * (only when its numberTitle is non-empty), then each detail in response order. A null
     * fortuneItem posts null. postValue hands the value to the main thread, so this can be called
     * from the load callback on any thread.
     */
    public void populateItems(FortuneItem fortuneItem) {
        if (fortuneItem != null) {
            List<FortuneItem2> items = new ArrayList<>();
            if (fortuneItem.indexes != null && fortuneItem.indexes.size() > 0) {
                FortuneItem2 fortuneItem2 = new FortuneItem2(fortuneItem.indexes);
                items.add(fortuneItem2);
            }
            if (fortuneItem.luck != null && !TextUtils.isEmpty(fortuneItem.luck.numberTitle)) {
                FortuneItem2 fortuneItem2 = new FortuneItem2(fortuneItem.luck);
                items.add(fortuneItem2);
            }
            if (fortuneItem.details != null) {
                for (FortuneDetail detail : fortuneItem.details) {
                    FortuneItem2 fortuneItem2 = new FortuneItem2(detail);
                    items.add(fortuneItem2);
                }
            }
            itemsLiveData.postValue(items);
        } else {
            itemsLiveData.postValue(null);
        }
    }

    public void loadFortune(CachePolicy policy, int signId, int period) {
        // Uses setValue rather than postValue, so this must be called on the main thread;
        // observers see loading before the request starts.
        statusLiveData.setValue(0);
        createCall(api.loadFortune(policy, signId, period))
                .enqueue(result2 -> {
                    // Only the first FortuneItem in the response is used; a response with an empty
                    // horoscope list keeps the previous items.
                    if (result2.data != null) {
                        HoroscopeFortuneRsp rsp = result2.data.first;
                        if (rsp != null && rsp.horoscope != null && rsp.horoscope.size() > 0) {
                            FortuneItem fortuneItem = rsp.horoscope.get(0);
                            populateItems(fortuneItem);
                        }
                        // Status turns done only for a network result, so after a cached result
                        // under CACHE_NET the items show while the status stays at loading.
                        if (result2.data.fromNet) {
                            statusLiveData.postValue(1);
                        }
                    } else {
                        // Any failure ends loading and posts one message. The no-network string is
                        // used when the error is an RxWupException with the ERR_NET_NULL code, and
                        // the generic failure string otherwise, including when no error is given.
                        statusLiveData.postValue(1);
                        if (result2.error != null) {
                            if (result2.error instanceof RxWupException &&
                                    ((RxWupException) result2.error).getCode() == ResponseCode.ERR_NET_NULL.code) {
                                messageEvent.postValue(getApplication().getString(R.string.network_is_null));
                            } else {
                                messageEvent.postValue(getApplication().getString(R.string.load_data_failed));
                            }
                        } else {
                            messageEvent.postValue(getApplication().getString(R.string.load_data_failed));
                        }
                    }
                });
    }
}
