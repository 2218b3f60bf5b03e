/*
 * Backs the subscription screen by exposing the plan list, a toast-message event, and status and
 * finish signals as LiveData, and it tracks one purchase at a time. purchase records the store
 * details for the chosen plan in productDetails and hands off to the billing proxy service;
 * results come back as a PurchaseList event on EventBus. When that event holds the tracked plan,
 * the purchase is sent for verification, the screen is told to finish, and revenue and source
 * events are logged. The model registers with EventBus on creation and unregisters in onCleared.
 */
package com.telvivo.soulmaster.biz.sub;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.billing.BillingManager;
import com.telvivo.soulmaster.billing.event.PurchaseList;
import com.telvivo.soulmaster.common.event.StringSingleLiveEvent;
import com.telvivo.soulmaster.sign.ReportEventRequest;
import com.telvivo.soulmaster.sign.VerifyPurchaseRequest;
import com.dralavo.appbase.wup.ZX.GooglePurchase;
import com.dralavo.appbase.wup.ZX.Subscription;
import com.dralavo.commonutil.util.tracking.EventDispatcher;
import com.dralavo.widget.toast.ToastUtil2;

import app.mvvm.BaseViewModel;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mt.database.entity.AugmentedSkuDetails;
import mt.service.billing.BillingIntentBuilder;
import mt.service.billing.IBillingProxyService;
import tv.athena.core.axis.Axis;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SubscriptionViewModel extends BaseViewModel {

    private final MutableLiveData<List<Subscription>> subscriptionsLiveData = new MutableLiveData<>();
    /**
     * Observed by the activity, which shows each posted string as a long toast.
     */
    public StringSingleLiveEvent billingManager = new StringSingleLiveEvent();
    public final MutableLiveData<Integer> statusLiveData = new MutableLiveData<>();
    public final MutableLiveData<Integer> finishLiveData = new MutableLiveData<>();
    /**
     * Store details of the plan in flight. purchase sets it and the next non-empty PurchaseList
     * event clears it; while it is null, events are ignored.
     */
    public SkuDetails productDetails;
    private String fromSource;

    public SubscriptionViewModel(Application application) {
        super(application);
        // Starts with an empty list, so observers attached before loadSubscriptions receive an
        // empty list rather than null.
        subscriptionsLiveData.setValue(new ArrayList<>());

        // Paired with the unregister in onCleared; without this registration the PurchaseList
        // handler never runs.
        EventBus.getDefault().register(this);
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    public MutableLiveData<Integer> getStatusLiveData() {
        return statusLiveData;
    }

    public MutableLiveData<List<Subscription>> getSubscriptionsLiveData() {
        return subscriptionsLiveData;
    }

    public StringSingleLiveEvent getBillingManager() {
        return billingManager;
    }

    public void loadSubscriptions() {
        subscriptionsLiveData.setValue(BillingManager.getInstance().getSubscriptions());
    }

    /**
     * Starts the Play purchase of the plan; the matching store details are kept for the
     * PurchaseList event that reports the result.
     */
    public void purchase(Activity aty, String payId) {
        IBillingProxyService billingService = Axis.Companion.getService(IBillingProxyService.class);
        if (billingService == null) {
            return;
        }
        // Scans the proxy's cached store details for payId and rebuilds a SkuDetails from the
        // original JSON. A parse failure stores null, which makes the later result event be
        // ignored.
        List<AugmentedSkuDetails> skuDetailsList = billingService.getAugmentedSkuDetailsLiveData().getValue();
        if (skuDetailsList != null) {
            for (AugmentedSkuDetails details : skuDetailsList) {
                if (details.getSku().equals(payId) && details.getOriginalJson() != null) {
                    try {
                        productDetails = new SkuDetails(details.getOriginalJson());
                    } catch (JSONException e) {
                        productDetails = null;
                    }
                }
            }
        }
        // The cast requires the caller to be a FragmentActivity.
        billingService.makePurchase((FragmentActivity) aty, new BillingIntentBuilder().setSku(payId).build());
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(PurchaseList event) {
        // Only non-empty purchase lists are handled, and only while a plan is being tracked.
        if (event != null && event.items != null && event.items.size() > 0 && productDetails != null) {
            Purchase purchase = findPurchase(event.items, productDetails.getSku());
            if (purchase != null) {
                GooglePurchase googlePurchase = new GooglePurchase();
                // Subscriptions fill subscriptionId and other types fill productId; the token and
                // package name are set in both cases.
                if ("subs".equals(productDetails.getType())) {
                    googlePurchase.purchaseToken = purchase.getPurchaseToken();
                    googlePurchase.subscriptionId = purchase.getSkus().get(0);
                    googlePurchase.packageName = purchase.getPackageName();
                } else {
                    googlePurchase.purchaseToken = purchase.getPurchaseToken();
                    googlePurchase.productId = purchase.getSkus().get(0);
                    googlePurchase.packageName = purchase.getPackageName();
                }
                ToastUtil2.showLongResource(R.string.pay_success_tips);

                VerifyPurchaseRequest.verify(googlePurchase);
                finishLiveData.setValue(1);

                HashMap<String,String> af_param = new HashMap<>();

                // The price is in micros; for example, 4990000 becomes 4.99.
                af_param.put("af_revenue", String.valueOf(productDetails.getPriceAmountMicros() / 1000000.0f));
                af_param.put("af_currency", productDetails.getPriceCurrencyCode());
                af_param.put("af_content_id", productDetails.getSku());

                af_param.put("subscribe_source", fromSource);
                af_param.put("ab_test_sign", BillingManager.getInstance().getToken());
                af_param.put("success_order_id", purchase.getOrderId());

                // The token and the order id are joined with "|" into a single value.
                ReportEventRequest.send("subscription_ab_test", BillingManager.getInstance().getToken() + "|" + purchase.getOrderId());

                EventDispatcher.getInstance().logEvent("subscribe_successfully_" + fromSource, productDetails.getSku(), af_param);

                EventDispatcher.getInstance().logEvent("subscribe_ab_test_sign_event", BillingManager.getInstance().getToken());
                EventDispatcher.getInstance().logEvent("subscribe_successfully_from", fromSource);
            }

            // Cleared whether or not a match was found, so later events are ignored until purchase
            // runs again.
            productDetails = null;
        }
    }

    private Purchase findPurchase(List<Purchase> purchases, String payId) {
        for (Purchase p : purchases) {
            // Returns the first purchase whose SKU list contains payId; a null payId matches
            // nothing.
            if (payId != null && p.getSkus().contains(payId)) {
                return p;
            }
        }
        return null;
    }

    public MutableLiveData<Integer> getFinishLiveData() {
        return finishLiveData;
    }
}
