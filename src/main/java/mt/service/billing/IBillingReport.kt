/*
 * Reporting hooks for the subscription purchase flow. Setter and getter pairs hold context values
 * such as dispatch ID, strategies, entry source, ad source, biid and the first-enter flag. Event
 * methods record the flow: product requests, subscription page show and clicks, order creation,
 * billing confirmation, purchase updates and expiry.
 */
package mt.service.billing

interface IBillingReport {
    fun setDispatchID(dispatchID: String)
    /**
     * The getters return nullable strings while the matching setters take non-null ones, so
     * callers must handle null reads.
     */
    fun getDispatchID(): String?
    fun setStrategy(strategy: String)
    fun getBlStrategy(): String?
    fun setBlStrategy(blStrategy: String)
    fun setFirstEnter(firstEnter: Boolean)
    fun setFrom(from: String)
    fun getFrom(): String?
    fun setAdFrom(adFrom: String)
    fun requestProduct()
    fun requestProductComplate(success: Boolean, message: String?)
    fun getAdFrom(): String?
    fun getStrategy(): String?
    fun gotoSubActivity(success: Boolean, errorMsg: String?)
    fun subcriptionShow(
        count: Int,
        from: String?,
        adFrom: String?
    )
    fun subcriptionClick(
        productID: String?,
        subPeriod: String?
    )

    fun subStay(second: Int)
    fun createOrder(
        sku: String?,
        orderId: String?,
        success: Boolean,
        message: String?
    )


    fun confirmBillingStart(
        sku: String?,
        subPeriod: String?,
        orderId: String?
    )

    fun confirmBillingResult(
        sku: String?,
        resultCode: Int,
        message: String?,
        price: String?,
        period: String?,
        orderId: String?
    )



    fun clickCloseView()
    fun pendingDialogShow(sku: String?)
    fun getBiID(): String?

    fun itemClick(
        pos: Int,
        text: String?
    )
    fun setBiID(biID: String)
    fun isFirstEnter(): Boolean
    /**
     * skuIdList is a single nullable String, not a collection.
     */
    fun onPurchasesUpdated(skuIdList: String?, resultCode: Int, message: String?)
    fun uplpadPurchaseInfo(orderId: String?, state: Int, sku: String?)
    fun purchaseExpired(sku: String?)
    fun spportService(support: Boolean, message: String?)
}
