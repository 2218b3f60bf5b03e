/*
 * Sends billing and subscription events to the HiidoSDK analytics library as key/value reports,
 * each built on a fresh Property. Values passed to the setters (a bi id, where the user came from,
 * strategy and dispatch values, and the first-entry flag) are held in fields and copied into later
 * reports. Setters must therefore run before the events that should carry their values. Most
 * reports also attach the subscription style, config sort and legality flag read from the
 * BillingProxyConfig singleton at the moment of the call. Each event method uses its own event
 * code under the shared "30000" group and its own key layout, so one key name can carry different
 * data in different events.
 */
package mt.proxy.data;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;

import androidx.annotation.Nullable;

import mt.service.billing.IBillingReport;

public class HiidoReport implements IBillingReport {
    private static final String TAG = "HiidoReport";
    /**
     * Fields start as empty strings rather than null, so a report sent before any setter has run
     * carries empty values. The setters store whatever they are passed, null included.
     */
    private String blStrategy = "";
    private String dispatchID = "";
    private String strategy = "";
    private String from = "";
    private String adFrom = "";
    private String biID="";
    /**
     * Starts as true and is written into reports as "1" when true and "2" when false.
     */
    private boolean firstEnter=true;
    /**
     * Each report starts from a new empty Property, so keys set for one event never carry over
     * into the next.
     */
    private static Property getBaseProperty(){
        Property property = new Property();
        return property;
    }

    @Override
    public void createOrder(@Nullable String productId, @Nullable String orderID, boolean isAutoRenewing, @Nullable String source) {
        Property property = getBaseProperty();
        // Only productId, orderID and source are checked for null here; biID and from are written
        // as they stand.
        if (productId != null) {
            property.putString("key1", productId);
        }
        property.putString("key2", biID);
        if (orderID != null) {
            property.putString("key3", orderID);
        }
        // For example, firstEnter true gives key4 "1", and isAutoRenewing false gives key5 "0".
        property.putString("key4", firstEnter?"1":"2");
        property.putString("key5",isAutoRenewing?"1":"0");
        if (source != null) {
            property.putString("key6", source);
        }
        property.putString("key10",from);
        // Appending "" turns the style value into its string form.
        property.putString("key11",BillingProxyConfig.INSTANCE.getSubStyle() + "");
        property.putString("key15", BillingProxyConfig.INSTANCE.getConfigSort());
        property.putString("key16", BillingProxyConfig.INSTANCE.islegal() ? "1" : "0");
        // Every report in this class ends in a single reportKV call like this one, differing only
        // in the event code and the keys filled.
        HiidoSDK.instance().reportKV(0, "30000", "0020", property);
    }

    @Override
    public void pendingDialogShow(String productId) {
        Property property = getBaseProperty();
        // This event and purchaseExpired send only the product id, with no session or config keys.
        property.putString("key1", productId);
        HiidoSDK.instance().reportKV(0, "30000", "0012", property);
    }

    @Override
    public void purchaseExpired(String productId) {
        Property property = getBaseProperty();
        property.putString("key1", productId);
        HiidoSDK.instance().reportKV(0, "30000", "0013", property);

    }

    @Override
    public void itemClick(int position, String orderId) {
        Property property = getBaseProperty();
        // The position is sent as a decimal string, so 3 becomes "3". Appending "" to from turns a
        // null from into the text "null".
        property.putString("key1", position + "");
        property.putString("key2", orderId);
        property.putString("key3", from + "");
        property.putString("key11",BillingProxyConfig.INSTANCE.getSubStyle() + "");
        property.putString("key15", BillingProxyConfig.INSTANCE.getConfigSort());
        property.putString("key16", BillingProxyConfig.INSTANCE.islegal() ? "1" : "0");
        HiidoSDK.instance().reportKV(0, "30000", "0014", property);
    }

    @Override
    public void spportService(boolean issucess, String cult) {
        Property property = getBaseProperty();
        property.putString("key1", issucess?"1":"0");
        if (cult!=null) {
            property.putString("key2", cult);
        }

    }

    @Override
    public void requestProductComplate(boolean issucess, String cult) {
        Property property = getBaseProperty();
        property.putString("key1", issucess?"1":"0");
        if (cult!=null) {
            property.putString("key2", cult);
        }
    }

    @Override
    public void requestProduct() {
        getBaseProperty();
    }

    @Override
    public void gotoSubActivity(boolean istouch, String cult) {
        Property property = getBaseProperty();
        // istouch is sent as "1" or "0", and cult goes into key2 only when it is not null.
        property.putString("key1", istouch?"1":"0");
        if (cult!=null) {
            property.putString("key2", cult);
        }
        property.putString("key11",BillingProxyConfig.INSTANCE.getSubStyle() + "");
        property.putString("key15", BillingProxyConfig.INSTANCE.getConfigSort());
        property.putString("key16", BillingProxyConfig.INSTANCE.islegal() ? "1" : "0");
        HiidoSDK.instance().reportKV(0, "30000", "0009", property);

    }

    @Override
    public void onPurchasesUpdated(String sku, int responseCode, String cult) {
        Property property = getBaseProperty();
        property.putString("key1", sku);
        // The response code is sent as a decimal string, so 7 becomes "7".
        property.putString("key2", responseCode+"");
        if (cult!=null) {
            property.putString("key3", cult);
        }
        property.putString("key4", firstEnter?"1":"2");
        property.putString("key5", from);
        HiidoSDK.instance().reportKV(0, "30000", "0006", property);
    }

    @Override
    public void subStay(int time) {
        Property property = getBaseProperty();
        // Integer division turns milliseconds into whole seconds and drops the remainder. Any
        // value of 10 seconds or more is reported as 10: 4500 gives "4", 9999 gives "9", and 23000
        // gives "10".
        time /= 1000;
        int t;
        if (time >= 10) {
            t = 10;
            property.putString("key1", t + "");
        } else {
            property.putString("key1", time + "");

        }
        property.putString("key2", biID);
        property.putString("key3", firstEnter ? "1" : "2");
        property.putString("key10",from);
        property.putString("key11",BillingProxyConfig.INSTANCE.getSubStyle() + "");
        property.putString("key15", BillingProxyConfig.INSTANCE.getConfigSort());
        property.putString("key16", BillingProxyConfig.INSTANCE.islegal() ? "1" : "0");
        HiidoSDK.instance().reportKV(0, "30000", "0016", property);
    }

    @Override
    public void uplpadPurchaseInfo(String sku, int responseCode, String cult) {
        Property property = getBaseProperty();
        property.putString("key1", sku);
        property.putString("key2", responseCode+"");
        property.putString("key3", cult);
        HiidoSDK.instance().reportKV(0, "30000", "0011", property);
    }

    @Override
    public void subcriptionClick(String productId, String title) {
        Property property = getBaseProperty();
        property.putString("key1", productId);
        property.putString("key2", title);
        property.putString("key3", biID);
        property.putString("key4", firstEnter?"1":"2");
        // from is written under both key5 and key10 in this event.
        property.putString("key5",from);
        property.putString("key10",from);
        property.putString("key11",BillingProxyConfig.INSTANCE.getSubStyle() + "");
        property.putString("key15", BillingProxyConfig.INSTANCE.getConfigSort());
        property.putString("key16", BillingProxyConfig.INSTANCE.islegal() ? "1" : "0");
        HiidoSDK.instance().reportKV(0, "30000", "0005", property);
    }

    @Override
    public void subcriptionShow(int position,String productId, String title) {
        Property property = getBaseProperty();
        property.putString("key1",position + "");
        property.putString("key2", productId);
        property.putString("key3", biID);
        property.putString("key4", title);
        // key10 carries the product id here, while most other events put from in key10.
        property.putString("key10", productId);
        property.putString("key11",BillingProxyConfig.INSTANCE.getSubStyle() + "");
        property.putString("key15", BillingProxyConfig.INSTANCE.getConfigSort());
        property.putString("key16", BillingProxyConfig.INSTANCE.islegal() ? "1" : "0");
        HiidoSDK.instance().reportKV(0, "30000", "0004", property);
    }

    @Override
    public void clickCloseView() {
        Property property = getBaseProperty();
        // This event has no product, so biID goes in key1 and the first-entry flag in key2.
        property.putString("key1", biID);
        property.putString("key2", firstEnter ? "1" : "2");
        property.putString("key3",from);
        property.putString("key10",from);
        property.putString("key11", BillingProxyConfig.INSTANCE.getSubStyle() + "");
        property.putString("key15", BillingProxyConfig.INSTANCE.getConfigSort());
        property.putString("key16", BillingProxyConfig.INSTANCE.islegal() ? "1" : "0");
        HiidoSDK.instance().reportKV(0, "30000", "0010", property);
    }

    @Override
    public void confirmBillingResult(String productId, int responseCode, String debugMessage, String purchaseToken, String orderId, String orderExtra) {
        Property property = getBaseProperty();

        // This event carries the widest set of keys: the purchase result in key1 to key7, session
        // state in key8 to key10, and config and strategy values in key11 to key16.
        property.putString("key1", productId);
        property.putString("key2", responseCode + "");
        if (debugMessage != null) {
            property.putString("key3", debugMessage);
        }
        if (purchaseToken != null) {
            property.putString("key4", purchaseToken);
        }
        if (orderId != null) {
            property.putString("key5", orderId);
        }

        // setBiID can store null, so key6 is left out rather than written with null. orderExtra in
        // key7 is written without such a check.
        if (biID!=null) {
            property.putString("key6", biID);
        }
        property.putString("key7", orderExtra);

        property.putString("key8", firstEnter?"1":"2");
        property.putString("key9", from);
        property.putString("key10", from);
        property.putString("key11",BillingProxyConfig.INSTANCE.getSubStyle() + "");
        // blStrategy, dispatchID and strategy are written into no other report, so their setters
        // only matter before a billing result is reported.
        property.putString("key12", blStrategy);
        property.putString("key13", dispatchID);
        property.putString("key14", strategy);
        property.putString("key15", BillingProxyConfig.INSTANCE.getConfigSort());
        property.putString("key16", BillingProxyConfig.INSTANCE.islegal() ? "1" : "0");

        HiidoSDK.instance().reportKV(0, "30000", "0008", property);
    }

    @Override
    public void confirmBillingStart(String productId, String serverUuid, String orderId) {
        Property property = getBaseProperty();

        property.putString("key1", productId);
        property.putString("key2", serverUuid);
        property.putString("key3",biID);
        property.putString("key4", orderId);
        property.putString("key5",firstEnter?"1":"2");
        // from is written under both key6 and key7 in this event.
        property.putString("key6",from);
        property.putString("key7",from);
        property.putString("key11",BillingProxyConfig.INSTANCE.getSubStyle() + "");
        property.putString("key15", BillingProxyConfig.INSTANCE.getConfigSort());
        property.putString("key16", BillingProxyConfig.INSTANCE.islegal() ? "1" : "0");
        HiidoSDK.instance().reportKV(0, "30000", "0007", property);
    }

    @Override
    public void setBiID(String uid) {
        this.biID=uid;
    }

    @Override
    public void setBlStrategy(String blStrategy) {
        this.blStrategy=blStrategy;
    }

    @Override
    public void setStrategy(String productStrategy) {
        this.strategy= productStrategy;
    }

    @Override
    public void setDispatchID(String dispatchID) {
        this.dispatchID= dispatchID;
    }

    @Override
    public void setAdFrom(String adFrom) {
        this.adFrom=adFrom;
    }

    @Override
    public void setFrom(String from) {
        // from is read by most reports, so it should be set before the events that are meant to
        // carry it.
        this.from=from;
    }
    /**
     * Each getter returns the stored value unchanged, which can be null because the setters accept
     * null.
     */
    @Nullable
    @Override
    public String getBiID() {
        return biID;
    }

    @Nullable
    @Override
    public String getBlStrategy() {
        return blStrategy;
    }

    @Nullable
    @Override
    public String getStrategy() {
        return strategy;
    }

    @Nullable
    @Override
    public String getDispatchID() {
        return dispatchID;
    }


    @Nullable
    @Override
    public String getAdFrom() {
        return adFrom;
    }

    @Nullable
    @Override
    public String getFrom() {
        return from;
    }

    @Override
    public void setFirstEnter(boolean isFirstSubscription) {
        // The flag is written into createOrder, onPurchasesUpdated, subStay, subcriptionClick,
        // clickCloseView, confirmBillingResult and confirmBillingStart, each under its own key.
        this.firstEnter=isFirstSubscription;
    }

    @Override
    public boolean isFirstEnter() {
        return firstEnter;
    }
}
