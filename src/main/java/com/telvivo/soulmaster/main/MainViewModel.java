/*
 * Holds home-screen data from one MainListV2Request: the horoscope, a top question list and the
 * function rows, all exposed as LiveData, with the rows also mapped to HoroscopeRowItem for the
 * adapter. loadData marks loading, runs fetchMainData through createCall, and publishes each
 * non-null section of the response. It registers on the default EventBus when constructed and
 * unregisters in onCleared. A CountedTimestamp event triggers a reload with CachePolicy.CACHE_NET,
 * and failures become message strings on messageEvent.
 */
package com.telvivo.soulmaster.main;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.billing.event.PurchaseList;
import com.telvivo.soulmaster.biz.common.AppUsageHelper;
import com.telvivo.soulmaster.common.event.StringSingleLiveEvent;
import com.telvivo.soulmaster.common.timed.CountedTimestamp;
import com.telvivo.soulmaster.main.horoscope.model.HoroscopeRowItem;
import com.telvivo.soulmaster.main.horoscope.model.OneTuple;
import com.telvivo.soulmaster.sign.MainListV2Request;
import com.dralavo.appbase.wup.ZX.MainListHoroscope;
import com.dralavo.appbase.wup.ZX.MainListRow;
import com.dralavo.appbase.wup.ZX.MainListTop;
import com.dralavo.appbase.wup.ZX.MainListV2Rsq;
import com.dralavo.net.action.CachePolicy;
import com.dralavo.net.action.DataFrom;
import com.dralavo.net.exception.RxWupException;
import com.dralavo.net.wup.ResponseCode;
import com.dralavo.net.wup.WupClient;

import app.mvvm.BaseViewModel;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainViewModel extends BaseViewModel {
    private final StringSingleLiveEvent messageEvent = new StringSingleLiveEvent();
    private final MutableLiveData<Integer> loadingState = new MutableLiveData<>();
    private final MutableLiveData<MainListHoroscope> horoscope = new MutableLiveData<>();
    private final MutableLiveData<List<MainListTop>> topList = new MutableLiveData<>();
    private final MutableLiveData<List<MainListRow>> rowList = new MutableLiveData<>();

    /**
     * Recomputed each time rowList is set, turning every MainListRow into one HoroscopeRowItem in
     * the same order; a null or empty list yields an empty list, never null.
     */
    private final LiveData<List<HoroscopeRowItem>> rowItems = Transformations.map(rowList, sRowList -> {
        List<HoroscopeRowItem> results = new ArrayList<>();

        if (sRowList != null && sRowList.size() > 0) {
            for (MainListRow row : sRowList) {
                HoroscopeRowItem sRowItem = new HoroscopeRowItem(row);
                results.add(sRowItem);
            }
        }

        return results;
    });

    /**
     * Set true the first time any data arrives, whether from cache or network, and never reset.
     */
    private boolean loaded = false;

    public MainViewModel(Application application) {
        super(application);
        // Seeding an empty list lets rowItems emit an empty list to observers before the first
        // load completes.
        rowList.setValue(new ArrayList<>());
        // Pairs with the unregister in onCleared; without that call the bus would keep this model
        // reachable after it is cleared.
        EventBus.getDefault().register(this);
        setup();
    }

    public LiveData<Integer> getLoadingState() {
        return loadingState;
    }

    public LiveData<List<HoroscopeRowItem>> getRowItems() {
        return rowItems;
    }

    public LiveData<List<MainListTop>> getTopList() {
        return topList;
    }

    public StringSingleLiveEvent getMessageEvent() {
        return messageEvent;
    }

    public boolean isFirstQuotaReached() {
        // Example: a face-aging usage count of 2 or more returns true; a count of 1 returns false.
        return AppUsageHelper.getFaceAgingUsage(getApplication()) >= 2;
    }

    public boolean isSecondQuotaReached() {
        return AppUsageHelper.getFaceSwappingUsage(getApplication()) >= 2;
    }

    public boolean isLoaded() {
        return loaded;
    }

    private void setup() {
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(PurchaseList purchaseList) {
        if (purchaseList != null && purchaseList.items != null && purchaseList.items.size() > 0) {
            setup();
        }
    }


    /**
     * A non-SUCCESS overall code throws RxWupException with that code. A cached result is wrapped
     * as OneTuple(false, data) without checking its per-request code. A network result whose
     * per-request code is below 0 throws with DEFAULT_ERROR_CODE; otherwise it is wrapped with
     * true, which loadData reads back as fromNet. The data may still be null here, so callers
     * null-check it.
     */
    public Observable<OneTuple<MainListV2Rsq>> fetchMainData(CachePolicy cachePolicy) {
        return WupClient
            .request(cachePolicy, new MainListV2Request())
            .map(result -> {
                if (result.getCode() == ResponseCode.SUCCESS) {
                    int code = result.getCodeFor(MainListV2Request.class);
                    MainListV2Rsq MainListV2Rsq = (MainListV2Rsq) result.getDataFor(MainListV2Request.class);
                    if (result.getFrom() == DataFrom.Cache) {
                        return new OneTuple<>(false, MainListV2Rsq);
                    } else {
                        if (code < 0) {
                            throw new RxWupException(RxWupException.DEFAULT_ERROR_CODE, "server topData error");
                        }
                        return new OneTuple<>(true, MainListV2Rsq);
                    }
                } else {
                    throw new RxWupException(result.getCode().code, "");
                }
            });
    }

    @Subscribe
    public void onEventMainThread(CountedTimestamp ct) {
        loadData(CachePolicy.CACHE_NET);
    }

    public LiveData<MainListHoroscope> getHoroscope() {
        return horoscope;
    }

    /**
     * The enqueue callback fires once per emission, so a policy that yields a cache result and
     * then a network result publishes twice.
     */
    public void loadData(CachePolicy cachePolicy) {
        // 0 表示加载中，1 表示加载结束
        loadingState.setValue(0);
        createCall(fetchMainData(cachePolicy)).enqueue(result -> {
            // Null data means the Observable failed, and result.error holds the cause.
            if (result.data != null) {
                loaded = true;
                MainListV2Rsq MainListV2Rsq = result.data.first;

                if (MainListV2Rsq != null && MainListV2Rsq.horoscope != null)
                    horoscope.setValue(MainListV2Rsq.horoscope);

                if (MainListV2Rsq != null && MainListV2Rsq.question != null && MainListV2Rsq.question.topList != null)
                    topList.setValue(MainListV2Rsq.question.topList);

                if (MainListV2Rsq != null && MainListV2Rsq.function != null && MainListV2Rsq.function.rows != null)
                    rowList.setValue(MainListV2Rsq.function.rows);

                // A cache-sourced result leaves loadingState at 0; only a network result or an
                // error sets it to 1.
                if (result.data.fromNet) {
                    loadingState.postValue(1);
                }
            } else {
                loadingState.postValue(1);
                if (result.error instanceof RxWupException) {
                    // Only ERR_NET_NULL gets the no-network text; every other failure, including
                    // the per-request code below 0, gets the generic load-failed text.
                    if (((RxWupException) result.error).getCode() == ResponseCode.ERR_NET_NULL.code) {
                        messageEvent.postValue(getApplication().getString(R.string.network_is_null));
                        return;
                    }
                }
                messageEvent.postValue(getApplication().getString(R.string.load_data_failed));
            }
        });
    }

}
