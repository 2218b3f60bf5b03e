/*
 * Gathers purchase parameters through chained setters and turns them into a BillingIntent in
 * build. Nullable string inputs are stored as empty strings, so build never passes null for those
 * fields; only firstSubscriptionStyle can stay null. Each later call overwrites earlier values for
 * the same field. The order of setSku, setCurrency, setAmount, setAugmentedSkuDetails and fromMap
 * therefore decides which values reach the intent.
 */
package mt.service.billing

import mt.database.entity.AugmentedSkuDetails

class BillingIntentBuilder {

    private var sku: String = ""
    private var from: String = ""
    private var adFrom: String = ""
    private var biid: String = ""
    private var blStrategy: String = ""
    private var dispatchID = ""
    private var strategy = ""
    private var adID: String = ""
    private var currency: String = ""
    private var amount: String = ""
    private var blChId: String = ""
    /**
     * Stays 0 unless setRequestCode is called.
     */
    private var requestCode: Int = 0
    /**
     * Unlike the string fields, this stays null until a value is set, so build can pass null.
     */
    private var firstSubscriptionStyle: Boolean? = null
    /**
     * setOrderData stores the caller's map by reference, not a copy, so later changes to that map
     * still show up when build runs.
     */
    private var orderData: HashMap<String,String> = hashMapOf()

    fun setSku(sku: String?): BillingIntentBuilder {
        this.sku = sku ?: ""
        return this
    }

    fun setFrom(from: String?): BillingIntentBuilder {
        this.from = from ?: ""
        return this
    }

    fun setAdFrom(adFrom: String?): BillingIntentBuilder {
        this.adFrom = adFrom ?: ""
        return this
    }

    fun setBiID(biid: String?): BillingIntentBuilder {
        this.biid = biid ?: ""
        return this
    }

    fun setblStrategy(blStrategy: String?): BillingIntentBuilder {
        this.blStrategy = blStrategy ?: ""
        return this
    }

    fun setBlChId(blChId: String?): BillingIntentBuilder {
        this.blChId = blChId ?: ""
        return this
    }

    fun setOrderData(orderData: HashMap<String, String>): BillingIntentBuilder {
        this.orderData = orderData
        return this
    }

    fun setdispatchID(dispatchID: String?): BillingIntentBuilder {
        this.dispatchID = dispatchID ?: ""
        return this
    }

    fun setstrategy(strategy: String?): BillingIntentBuilder {
        this.strategy = strategy ?: ""
        return this
    }

    fun setADID(adID: String?): BillingIntentBuilder {
        this.adID = adID ?: ""
        return this
    }

    fun setCurrency(currency: String?): BillingIntentBuilder {
        this.currency = currency ?: ""
        return this
    }

    fun setAmount(amount: String?): BillingIntentBuilder {
        this.amount = amount ?: ""
        return this
    }

    fun setRequestCode(requestCode: Int): BillingIntentBuilder {
        this.requestCode = requestCode
        return this
    }

    fun setFirstSubscriptionStyle(firstSubscriptionStyle: Boolean?): BillingIntentBuilder {
        this.firstSubscriptionStyle = firstSubscriptionStyle
        return this
    }

    /**
     * Overwrites sku, currency and amount together, with amount taken from the price string. A
     * null currency or price becomes an empty string. A later setSku, setCurrency or setAmount
     * call replaces these values again.
     */
    fun setAugmentedSkuDetails(augmentedSkuDetails: AugmentedSkuDetails): BillingIntentBuilder {
        this.sku = augmentedSkuDetails.sku
        this.currency = augmentedSkuDetails.currency ?: ""
        this.amount = augmentedSkuDetails.price ?: ""
        return this
    }

    /**
     * Reads only the keys biid, blStrategy, strategy and dispatchId and ignores every other key.
     * The key dispatchId is spelled in a different case from the field dispatchID. Example:
     * {"strategy": "a", "x": "b"} sets strategy to "a" and leaves every other field unchanged. A
     * map with none of these keys changes nothing.
     */
    fun fromMap(map: Map<String, String>): BillingIntentBuilder {

        val entries = map.entries
        entries.forEach {
            val key = it.key
            val value = it.value
            if (key == "biid") {
                this.biid=value
            }
            if (key == "blStrategy") {
                this.blStrategy=value
            }
            if (key == "strategy") {
                this.strategy=value
            }
            if (key == "dispatchId") {
                this.dispatchID=value
            }

        }
        return this
    }

    /**
     * Arguments are passed by position, so their order must match the BillingIntent constructor.
     * Unset strings arrive as empty, requestCode as 0 and firstSubscriptionStyle as null.
     */
    fun build(): BillingIntent {
        return BillingIntent(
            sku,
            from,
            adFrom,
            biid,
            blStrategy,
            dispatchID,
            strategy,
            adID,
            currency,
            amount,
            blChId,
            requestCode,
            firstSubscriptionStyle,
            orderData
        )
    }
}
