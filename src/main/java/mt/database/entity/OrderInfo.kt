package mt.database.entity

/**
 * A billing order, as listed in app.bean.PurchaseBean.
 */
class OrderInfo
