/*
 * Carries a purchase entry's fields across an Intent as a Parcelable. writeToParcel writes them in
 * declaration order and createFromParcel reads them back in the same order, so the two must always
 * change together.
 */
package mt.service.billing

import android.os.Parcel
import android.os.Parcelable

/**
 * What the subscription page needs to know about one purchase entry; built by BillingIntentBuilder
 * and passed in the Intent extra "parcelableExtend".
 */
data class BillingIntent(
    val sku: String,
    val from: String,
    val adFrom: String,
    val biid: String,
    val blStrategy: String,
    val dispatchID: String,
    val strategy: String,
    val adID: String,
    val currency: String,
    val amount: String,
    val blChId: String,
    val requestCode: Int,
    val firstSubscriptionStyle: Boolean?,
    val orderData: HashMap<String, String>
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(sku)
        dest.writeString(from)
        dest.writeString(adFrom)
        dest.writeString(biid)
        dest.writeString(blStrategy)
        dest.writeString(dispatchID)
        dest.writeString(strategy)
        dest.writeString(adID)
        dest.writeString(currency)
        dest.writeString(amount)
        dest.writeString(blChId)
        dest.writeInt(requestCode)
        // writeValue records the value's kind, so a null style reads back as null rather than
        // false.
        dest.writeValue(firstSubscriptionStyle)
        dest.writeMap(orderData)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BillingIntent> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(source: Parcel): BillingIntent {
            // The eleven strings are read first, in written order; a null read back would become
            // an empty string, so the non-null constructor never sees null.
            val strings = Array(11) { source.readString() ?: "" }
            val requestCode = source.readInt()
            val firstSubscriptionStyle = source.readValue(Boolean::class.java.classLoader) as Boolean?
            val orderData = HashMap<String, String>()
            // The cast only lets the typed map be filled; keys and values are not checked to be
            // strings.
            source.readMap(orderData as MutableMap<Any?, Any?>, String::class.java.classLoader)
            return BillingIntent(
                strings[0], strings[1], strings[2], strings[3], strings[4], strings[5], strings[6],
                strings[7], strings[8], strings[9], strings[10], requestCode, firstSubscriptionStyle, orderData
            )
        }

        override fun newArray(size: Int): Array<BillingIntent?> = arrayOfNulls(size)
    }
}
