/*
 * Shows a confirm dialog about a pending subscription and, on confirm, opens the Play Store
 * subscription management page for the given SKU. showDialog first reports the display through an
 * optional billing report service, then builds the dialog, whose confirm listener calls
 * gotoGpSubscription with the same activity and SKU. Any exception while opening the page is
 * swallowed.
 */
package mt.playbilling.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import mt.playbilling.R
import mt.service.billing.IBillingReportService
import mt.util.widget.ConfirmDialog
import tv.athena.core.axis.Axis

class PendingSubscriptionDialog : ConfirmDialog() {


    /**
     * 流程处理
     */


    private fun gotoGpSubscription(context: Context, sku: String) {
        try {
            // The query carries both the SKU and this app's package name, so the page points at
            // this app's subscription.
            val uri = Uri.parse(
                "https://play.google.com/store/account/subscriptions?sku=" + sku + "&package=" + context.packageName
            )
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Pinning the package makes resolveActivity match only the store app; a null result
            // selects the fallback branch.
            intent.setPackage("com.android.vending")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            if (intent.resolveActivity(context.packageManager ?: throw NullPointerException()) != null) {
                context.startActivity(intent)
            } else {
                // 没安装Gp直接跳转网页
                intent.setPackage(null)
                intent.data = Uri.parse(
                    "https://play.google.com/store/account/subscriptions?sku=" + sku + "&package=" + context.packageName
                )
                if (intent.resolveActivity(context.packageManager ?: throw NullPointerException()) != null) {
                    context.startActivity(intent)
                }
            }
        } catch (e: Exception) {
            // do nothing
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun showDialog(activity: FragmentActivity, sku: String) {
        // When the service or its report is null, reporting is skipped and the dialog still shows.
        Axis.getService(IBillingReportService::class.java)?.getBillingReport()?.pendingDialogShow(sku)
        // Touching outside does not dismiss the dialog, and only the confirm button has a listener
        // attached.
        Builder().title(activity.getString(R.string.pending_content)).canceledOnTouchOutside(false)
            .confirmText(activity.getString(R.string.process))
            .cancelText(activity.getString(R.string.later)).confirmListener(object : ConfirmDialog.Builder.ConfirmListener {
                override fun onConfirm() {
                    gotoGpSubscription(activity, sku)
                }

            }).build().show(activity)
    }

}
