/*
 * Exposes the subscription state as LiveData<Boolean>, starting at false. Each call to
 * getSubscriptionLiveData, and each PurchaseList event on EventBus, asks
 * BillingManager.observePurchased to report to this ViewModel as an Observer. onChanged copies
 * non-null answers into the LiveData. onCleared unregisters from EventBus and removes the observer
 * from BillingManager.
 */
package com.telvivo.soulmaster.biz.astrolabe;

import android.app.Application;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.mvvm.BaseViewModel;

import com.telvivo.soulmaster.billing.BillingManager;
import com.telvivo.soulmaster.billing.event.PurchaseList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用来获取订阅信息的ViewModel
 */
public class SubscriptionViewModel extends BaseViewModel implements Observer<Boolean> {
    private final MutableLiveData<Boolean> subscriptionState = new MutableLiveData<>();

    public SubscriptionViewModel(Application application) {
        super(application);

        // Starts at false so observers get a value before billing answers; setValue here means the
        // ViewModel must be constructed on the main thread.
        subscriptionState.setValue(false);
        // Checking first avoids the exception EventBus throws when the same subscriber registers
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void requestSubscriptionUpdate() {
        BillingManager.getInstance().observePurchased(2, this);
    }

    public MutableLiveData<Boolean> getSubscriptionLiveData() {
        // Every call re-queries billing, so repeated getters each trigger a new observePurchased
        // request.
        requestSubscriptionUpdate();
        return subscriptionState;
    }


    @Override
    protected void onCleared() {
        super.onCleared();

        // Both registrations are undone here; without this, EventBus and BillingManager would keep
        // references to the cleared ViewModel.
        EventBus.getDefault().unregister(this);
        BillingManager.getInstance().removeObserver(this);
    }

    /**
     * POSTING runs on the poster's thread, which is fine because the result arrives through
     * onChanged and postValue.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSubscriptionUpdateEvent(PurchaseList purchaseList) {
        requestSubscriptionUpdate();
    }

    @Override
    public void onChanged(@Nullable Boolean hasPurchased) {
        // Null answers are ignored, so the LiveData keeps its last known state.
        if (hasPurchased != null) {
            subscriptionState.postValue(hasPurchased);
        }
    }
}
