package mt.service.billing.anno

import android.content.Context
import mt.proxy.R

/**
 * A Play subscription period in ISO 8601 ("P1W", "P1M", "P3M", "P6M", "P1Y").
 */
annotation class SubscriptionPeriod {
    companion object {
        /** The period as the per-period suffix of a price, e.g. "/month"; empty when unknown. */
        fun toString(context: Context, period: String?): String {
            return when (period) {
                "P1W" -> context.getString(R.string.sub_period_week)
                "P1M" -> context.getString(R.string.sub_period_month)
                "P3M" -> context.getString(R.string.sub_period_quarter)
                "P6M" -> context.getString(R.string.sub_period_half_year)
                "P1Y" -> context.getString(R.string.sub_period_year)
                else -> ""
            }
        }

        /** The period as sent in reports: the ISO text itself, empty when null. */
        fun toHiidoData(context: Context, period: String?): String {
            return period ?: ""
        }
    }
}
