/*
 * Holds the sign list and the selected sign of a horoscope screen as LiveData, and keeps the
 * chosen sign id stored in SqlCache under db_current_horoscope_id. loadSigns asks
 * HoroscopeRepository for the list, publishes it, and then applySigns turns the stored id into a
 * list position. updateSelection, and positions coming from CountedTimestamp events, move the
 * selection afterwards. The constructor registers with EventBus and the BillingManager, and
 * onCleared undoes both. Purchase values from the billing observer are passed on to busy.
 */
package com.telvivo.soulmaster.main.horoscope;

import android.app.Application;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.billing.BillingManager;
import com.telvivo.soulmaster.billing.event.PurchaseList;
import com.telvivo.soulmaster.common.event.StringSingleLiveEvent;
import com.telvivo.soulmaster.common.timed.CountedTimestamp;
import com.telvivo.soulmaster.main.horoscope.repository.HoroscopeRepository;
import com.dralavo.appbase.wup.ZX.Sign;
import com.dralavo.appbase.wup.ZX.SignListRsp;
import com.dralavo.net.exception.RxWupException;
import com.dralavo.net.wup.ResponseCode;

import app.cache.SqlCache;
import app.mvvm.BaseViewModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HoroscopeViewModel2 extends BaseViewModel implements Observer<Boolean> {
    private final MutableLiveData<List<Sign>> signs = new MutableLiveData<>();
    private final StringSingleLiveEvent toaster = new StringSingleLiveEvent();
    private final MutableLiveData<Integer> loading = new MutableLiveData<>();
    private final MutableLiveData<Boolean> busy = new MutableLiveData<>();

    private final MutableLiveData<Integer> currentHoroscopeId = new MutableLiveData<>();
    private final MutableLiveData<Integer> currentPosition = new MutableLiveData<>();
    private HoroscopeRepository horoscopeRepository;

    public HoroscopeViewModel2(Application application) {
        super(application);
        horoscopeRepository = getModule(HoroscopeRepository.class);
        signs.setValue(new ArrayList<>());
        // Starts from the last stored sign id, or 0 if none was stored, so the UI can show a
        // selection before loadSigns answers.
        currentHoroscopeId.setValue(SqlCache.getInstance(getApplication()).getIntRes(R.string.db_current_horoscope_id, 0));
        // -1 means no position yet; applySigns replaces it once a list arrives.
        currentPosition.setValue(-1);
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        registerListener();
    }

    private void registerListener() {
        // onChanged receives the values of this subscription and copies them into busy.
        BillingManager.getInstance().observePurchased(1, this);
    }

    public MutableLiveData<Integer> getCurrentHoroscopeId() {
        return currentHoroscopeId;
    }

    public MutableLiveData<Integer> getCurrentPosition() {
        return currentPosition;
    }


    public LiveData<Boolean> getBusy() {
        return busy;
    }

    public MutableLiveData<Integer> getLoading() {
        return loading;
    }

    public StringSingleLiveEvent getToaster() {
        return toaster;
    }

    public MutableLiveData<List<Sign>> getSigns() {
        return signs;
    }

    public void loadSigns() {
        // loading goes 0 at start and is posted as 1 when the request ends; the activity can watch
        // for that change.
        loading.setValue(0);
        createCall(horoscopeRepository.loadSignList())
                .enqueue(result -> {
                    if (result.data != null) {
                        SignListRsp data = result.data.first;
                        if (data != null) {
                            signs.setValue(data.signs);
                            // Reads the stored id again rather than currentHoroscopeId, so the
                            // selection follows what was last saved.
                            int intRes = SqlCache.getInstance(getApplication()).getIntRes(R.string.db_current_horoscope_id, 0);
                            applySigns(data.signs, intRes);
                        }
                        // A cached result publishes signs but leaves loading at 0, so the spinner
                        // stays until the network result arrives.
                        if (result.data.fromNet) {
                            loading.postValue(1);
                        }
                    } else {
                        loading.postValue(1);
                        // Only the ERR_NET_NULL code gets the no-network message; a null error or
                        // any other failure gets the generic load-failed text.
                        if (result.error != null && result.error instanceof RxWupException
                                && ((RxWupException) result.error).getCode() == ResponseCode.ERR_NET_NULL.code) {
                            toaster.postValue(getApplication().getString(R.string.network_is_null));
                        } else {
                            toaster.postValue(getApplication().getString(R.string.load_data_failed));
                        }
                    }
                });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Stops the billing subscription so the manager keeps no reference to this cleared view
        // model.
        BillingManager.getInstance().removeObserver(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(PurchaseList cachedSkus) {
        // A new purchase list subscribes this view model to BillingManager again.
        registerListener();
    }

    public void updateSelection(Sign sign, int position) {
        // The stored id is written only when a current id exists and differs from the tapped one;
        // the position is set in every case.
        if ((currentHoroscopeId.getValue() != null && currentHoroscopeId.getValue() != sign.id)) {
            SqlCache.getInstance(getApplication()).putIntRes(R.string.db_current_horoscope_id, sign.id);
            currentHoroscopeId.setValue(sign.id);
        }
        currentPosition.setValue(position);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(CountedTimestamp countedTimestamp) {
        selectPosition(countedTimestamp.count);
    }

    public void selectPosition(int position) {
        // Reuses applySigns on the list already loaded, with the value from the caller.
        applySigns(signs.getValue(), position);
    }

    // Falls back to the first sign when the given id is not in the list
    private void applySigns(List<Sign> signs, int currentId) {
        // Example: stored id 7 with sign ids [3, 5] gives -1, so id 3 is saved and position 0
        // chosen; a null or empty list keeps -1 and the given id.
        int idx = HoroscopeUtils.indexOfSign(signs, currentId);
        if (idx == -1 && signs != null && signs.size() > 0) {
            currentId = signs.get(0).id;
            SqlCache.getInstance(getApplication()).putIntRes(R.string.db_current_horoscope_id, currentId);
            idx = 0;
        }
        currentHoroscopeId.setValue(currentId);
        currentPosition.setValue(idx);
    }

    @Override
    public void onChanged(@Nullable Boolean aBoolean) {
        // A null value is ignored, so busy keeps its last state.
        if (aBoolean != null) {
            busy.setValue(aBoolean);
        }
    }
}
