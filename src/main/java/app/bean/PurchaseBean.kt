/*
 * Holder that pairs a list of store purchases with order records.
 */
package app.bean

import mt.database.entity.GpPurchase
import mt.database.entity.OrderInfo

data class PurchaseBean(
    var purchaseList: List<GpPurchase>?,
    var orderInfoList: List<OrderInfo>?
)
