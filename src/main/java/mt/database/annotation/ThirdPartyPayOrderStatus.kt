/*
 * Source-only annotation listing integer order states 0 to 6: idle, paying, asynchronous paying,
 * success, cancel, failure and close.
 */
package mt.database.annotation

@Retention(AnnotationRetention.SOURCE)
annotation class ThirdPartyPayOrderStatus {
    companion object {
        const val IDLE: Int = 0
        const val PAYING: Int = 1
        const val PAYING_AYNC: Int = 2
        const val SUCESS: Int = 3
        const val CANCEL: Int = 4
        const val FAILURE: Int = 5
        const val CLOSE: Int = 6
    }
}
