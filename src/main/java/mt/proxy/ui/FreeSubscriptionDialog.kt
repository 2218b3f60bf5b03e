package mt.proxy.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import mt.proxy.R
import mt.util.widget.dialog.TranslucentDialog

/**
 * The retention dialog of the first paywall close: "continue" keeps the paywall open, "no thanks"
 * closes it.
 */
open class FreeSubscriptionDialog : TranslucentDialog(TranslucentDialogConfig()) {

    override fun getLayoutId(): Int = R.layout.dialog_free_subscription

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.dialog_continue)?.setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.dialog_close)?.setOnClickListener {
            dismiss()
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
    }
}
