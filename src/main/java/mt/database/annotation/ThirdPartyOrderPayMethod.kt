/*
 * Source-only annotation grouping the string names of third-party order payment methods, kept in
 * source and not at runtime.
 */
package mt.database.annotation

@Retention(AnnotationRetention.SOURCE)
annotation class ThirdPartyOrderPayMethod {
    companion object {
        const val Wallet: String = "Wallet"
        const val PAY: String = "PAY"
        const val BankTransfer: String = "BankTransfer"
        const val Store: String = "Store"
    }
}
