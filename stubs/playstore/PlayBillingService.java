// Stand-in for the Play Store's billing service (a device service, not rebuilt): the service the real Play Billing
// Library 4.0.0 binds to (action com.android.vending.billing.InAppBillingService.BIND in com.android.vending), a
// Binder answering the calls that library makes on its interface com.android.vending.billing.IInAppBillingService
// (transaction codes and Bundle keys as its own classes use them). Billing is supported for in-app items and
// subscriptions; SKU details come from PRODUCTS (the plans the server stand-in lists); nobody holds a purchase, and a
// buy flow ends on PurchaseActivity as the user cancelling it. Only test code may set buyNext (the next buy flow ends
// as bought) or give a purchase with hold(), which is what makes the app paid.
package playstore;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayBillingService extends Binder {

    static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    static final String STORE = "com.android.vending";
    static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4;

    /** id, type, title, price, currency, period, free trial: the server stand-in's plans. */
    static final String[][] PRODUCTS = {
            {"soulmaster.weekly", "subs", "Weekly plan", "4.99", "USD", "P1W", "P3D"},
            {"soulmaster.monthly", "subs", "Monthly plan", "9.99", "USD", "P1M", ""},
            {"soulmaster.yearly", "subs", "Yearly plan", "49.99", "USD", "P1Y", ""}};

    /** The service the host installed last; the purchase screen answers for it. */
    static volatile PlayBillingService installed;

    private final Context context;
    /** Purchases held, by token, as Play hands them over (JSON). */
    private final Map<String, JSONObject> purchases = new ConcurrentHashMap<>();
    /** Test code only: the next buy flow ends as bought. */
    public volatile boolean buyNext;

    public PlayBillingService(Context context) {
        this.context = context.getApplicationContext();
        installed = this;
    }

    /** A bought purchase of the SKU, held as Play holds it: given by test code, or bought when a test set buyNext. */
    public JSONObject hold(String sku) throws JSONException {
        String token = UUID.randomUUID().toString();
        JSONObject purchase = new JSONObject().put("orderId", "GPA." + token.substring(0, 8))
                .put("packageName", context.getPackageName()).put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("purchaseToken", token).put("acknowledged", false).put("autoRenewing", true);
        purchases.put(token, purchase);
        return purchase;
    }

    private static String[] product(String sku) {
        for (String[] p : PRODUCTS) {
            if (p[0].equals(sku)) {
                return p;
            }
        }
        return null;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1 && code != 8 && code != 11 && code != 901 && code != 902) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        data.readInt();                       // API version
        data.readString();                    // package name
        String arg = data.readString();       // type; for a buy the SKU; for an acknowledgement the token
        Bundle out = new Bundle();
        out.putInt("RESPONSE_CODE", OK);
        try {
            switch (code) {
                case 1:                       // isBillingSupported(api, package, type)
                    reply.writeNoException();
                    reply.writeInt("subs".equals(arg) || "inapp".equals(arg) ? OK : BILLING_UNAVAILABLE);
                    return true;
                case 901:                     // getSkuDetailsExtraParams(api, package, type, skus, extras)
                    ArrayList<String> details = new ArrayList<>();
                    for (String sku : data.readTypedObject(Bundle.CREATOR).getStringArrayList("ITEM_ID_LIST")) {
                        String[] p = product(sku);
                        if (p != null && p[1].equals(arg)) {
                            String price = Currency.getInstance(p[4]).getSymbol(Locale.US) + p[3];
                            details.add(new JSONObject().put("productId", p[0]).put("type", p[1]).put("title", p[2])
                                    .put("description", p[2]).put("price", price)
                                    .put("price_amount_micros", Math.round(Double.parseDouble(p[3]) * 1e6))
                                    .put("price_currency_code", p[4]).put("subscriptionPeriod", p[5])
                                    .put("freeTrialPeriod", p[6]).toString());
                        }
                    }
                    out.putStringArrayList("DETAILS_LIST", details);
                    break;
                case 11:                      // getPurchasesExtraParams(api, package, type, continuation, extras)
                    ArrayList<String> skus = new ArrayList<>(), jsons = new ArrayList<>();
                    ArrayList<String> signatures = new ArrayList<>();
                    for (JSONObject purchase : purchases.values()) {
                        String[] p = product(purchase.getString("productId"));
                        if (p != null && p[1].equals(arg)) {
                            skus.add(p[0]);
                            jsons.add(purchase.toString());
                            signatures.add("");
                        }
                    }
                    out.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
                    out.putStringArrayList("INAPP_PURCHASE_DATA_LIST", jsons);
                    out.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                    break;
                case 8:                       // getBuyIntentExtraParams(api, package, sku, type, payload, extras)
                    if (product(arg) == null) {
                        out.putInt("RESPONSE_CODE", ITEM_UNAVAILABLE);
                        break;
                    }
                    Intent buy = new Intent().setComponent(new ComponentName(STORE, PurchaseActivity.class.getName()))
                            .putExtra("sku", arg);
                    out.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    break;
                case 902:                     // acknowledgePurchase(api, package, token, extras)
                    JSONObject purchase = purchases.get(arg);
                    if (purchase != null) {
                        purchase.put("acknowledged", true);
                    }
                    break;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        reply.writeNoException();
        reply.writeTypedObject(out, 0);
        return true;
    }

    /**
     * The Play Store's purchase screen, started by the buy intent: the user cancels, unless test code set buyNext,
     * and then the SKU is bought and held.
     */
    public static class PurchaseActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PlayBillingService store = installed;
            Intent result = new Intent().putExtra("RESPONSE_CODE", USER_CANCELED);
            if (store != null && store.buyNext) {
                store.buyNext = false;
                try {
                    result.putExtra("RESPONSE_CODE", OK).putExtra("INAPP_DATA_SIGNATURE", "")
                            .putExtra("INAPP_PURCHASE_DATA", store.hold(getIntent().getStringExtra("sku")).toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                setResult(RESULT_OK, result);
            } else {
                setResult(RESULT_CANCELED, result);
            }
            finish();
        }
    }
}
