/*
 * Keeps a loaded flag and answers a usage-threshold check for the prediction entry screen. It
 * registers with EventBus when constructed and unregisters in onCleared; the constructor and each
 * non-empty PurchaseList event call refresh, which only sets loaded to true.
 */
package com.telvivo.soulmaster.biz.prediction;

import android.app.Application;

import com.android.billingclient.api.Purchase;
import com.telvivo.soulmaster.billing.event.PurchaseList;
import com.telvivo.soulmaster.biz.common.AppUsageHelper;

import app.mvvm.BaseViewModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PredictionEntryViewModel extends BaseViewModel {

    private boolean loaded = false;

    public PredictionEntryViewModel(Application application) {
        super(application);
        EventBus.getDefault().register(this);
        refresh();
    }

    @Override
    protected void onCleared() {
        EventBus.getDefault().unregister(this);
        super.onCleared();
    }

    private void refresh() {
        loaded = true;
    }

    @Subscribe
    public void onEventMainThread(PurchaseList purchaseList) {
        if (purchaseList != null) {
            List<Purchase> purchases = purchaseList.items;
            if (purchases != null && purchases.size() > 0) {
                refresh();
            }
        }
    }

    public boolean hasEnoughQuota() {
        // True once the stored usage count reaches 2: a count of 1 gives false, 2 or 3 give true.
        return AppUsageHelper.getFaceBabyUsage(getApplication()) >= 2;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
