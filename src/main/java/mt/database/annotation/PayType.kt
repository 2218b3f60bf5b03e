/*
 * Source-only annotation holding the string values for the two payment channels.
 */
package mt.database.annotation

@Retention(AnnotationRetention.SOURCE)
annotation class PayType {
    companion object {
        const val GooglePay: String = "googlepay"
        const val ThirdPartyPay: String = "thirdpay"
    }
}
