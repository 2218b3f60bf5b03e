/*
 * Keeps one shared billing facade. It wraps the billing proxy service that is looked up when the
 * instance is built, and it also holds a token and a subscription list that callers set and read.
 * Each observe method does one of two things: if the service already reports a purchase, it calls
 * the observer once with true; otherwise it attaches the observer to the service's purchase
 * LiveData so later changes reach it. If the service lookup returned null, observers are neither
 * registered nor called.
 */
package com.telvivo.soulmaster.billing;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.dralavo.appbase.wup.ZX.Subscription;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import mt.service.billing.IBillingProxyService;

/**
 * Describe: 开放给外部的调用，封装服务
 */
public class BillingManager {

    private IBillingProxyService billingService;

    private String token;

    /**
     * The list object never changes. setSubscriptions replaces its contents in place, and
     * getSubscriptions returns this same list, so anyone holding it sees later replacements.
     */
    private final ArrayList<Subscription> subscriptions = new ArrayList<>();

    @Retention(RetentionPolicy.SOURCE)
    private @interface BillingSource {
    }


    public void setDelay(long delayMillis){

    }

    public static BillingManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ArrayList<Subscription> getSubscriptions() {
        return subscriptions;
    }

    private BillingManager() {
        billingService = tv.athena.core.axis.Axis.Companion.getService(IBillingProxyService.class);
    }

    public String getToken() {
        return token;
    }

    /**
     * The holder class is initialized on the first getInstance call, and that is when the single
     * instance is created.
     */
    private static class SingletonHolder {
        static final BillingManager INSTANCE = new BillingManager();
    }

    /**
     * A null argument just empties the list. For example, passing three items after five were
     * stored leaves exactly those three.
     */
    public void setSubscriptions(ArrayList<Subscription> subscriptions) {
        this.subscriptions.clear();
        if (subscriptions != null) {
            this.subscriptions.addAll(subscriptions);
        }
    }

    /**
     * observeForever ties the observer to no lifecycle, so it stays registered until
     * removeObserver is called. When a purchase is already reported, the observer gets one
     * synchronous true and is never registered.
     */
    public void observePurchased(int googlePayMask, Observer<Boolean> observer) {
        if (hasPurchased(googlePayMask)) {
            observer.onChanged(true);
        } else {
            if (billingService != null) {
                billingService.getIsPurchasedLiveData().observeForever(observer);
            }
        }
    }

    public void removeObserver(Observer<Boolean> booleanObserver) {
        if (billingService != null) {
            billingService.getIsPurchasedLiveData().removeObserver(booleanObserver);
        }
    }


    /**
     * This is the lifecycle-bound variant: LiveData drops the observer when the activity is
     * destroyed, so no removeObserver call is needed.
     */
    public void observePurchasedWithOwner(FragmentActivity fragmentActivity, int googlePayMask, Observer<Boolean> observer) {
        if (hasPurchased(googlePayMask)) {
            observer.onChanged(true);
            return;
        }
        if (billingService != null) {
            billingService.getIsPurchasedLiveData().observe(fragmentActivity, observer);
        }
    }


    private boolean hasPurchased(int googlePayMask) {
        return billingService != null && billingService.isPurchased();
    }
}
