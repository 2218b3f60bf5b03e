/*
 * Source-only annotation collecting integer payment result codes. 0 means success, 100 to 106
 * report an unsupported request, invalid input, a changed amount or system errors, and 200 marks
 * an invalid order id.
 */
package mt.database.annotation

@Retention(AnnotationRetention.SOURCE)
annotation class ThirdPartyPayResultCode {
    companion object {
        const val SUCCESS: Int = 0
        const val UN_SUPPORT: Int = 100
        const val INVAILD_SUB_CHANNEL: Int = 101
        const val INVAILD_PRODUCT_ID: Int = 102
        const val AMOUNT_CHANGE: Int = 103
        const val INVAILD_ORDERDATA: Int = 104
        const val SYSTEM_ERROR_1: Int = 105
        const val SYSTEM_ERROR_2: Int = 106
        const val INVAILD_ORDERID: Int = 200
    }
}
