/*
 * A confirmation dialog built from a Builder. build() attaches the builder to a new instance.
 * onCreateDialog then copies the title, content, button texts and cancel flag from the builder
 * into an AlertDialog. Only the confirm button calls back to the caller; the cancel button just
 * closes the dialog.
 */
package mt.util.widget

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/**
 * A confirm/cancel dialog with a title and/or content, made with its Builder.
 */
open class ConfirmDialog : DialogFragment() {

    /**
     * This default builder is used when the fragment is created without build(), which gives a
     * dialog with no texts and no listener.
     */
    private var builder: Builder = Builder()

    init {
        // Kept when the screen turns, so the dialog shows again with its builder and listener.
        retainInstance = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // One flag controls both back and outside taps: false keeps the dialog open for either,
        // and true lets either close it.
        isCancelable = builder.canceledOnTouchOutside
        // The cancel button gets a null listener, so it only dismisses the dialog. The confirm
        // button calls the listener if one is set.
        return AlertDialog.Builder(requireContext())
            .setTitle(builder.title)
            .setMessage(builder.content)
            .setPositiveButton(builder.confirmText) { _, _ -> builder.confirmListener?.onConfirm() }
            .setNegativeButton(builder.cancelText, null)
            .create()
            .apply { setCanceledOnTouchOutside(builder.canceledOnTouchOutside) }
    }

    fun show(activity: FragmentActivity) {
        show(activity.supportFragmentManager, "ConfirmDialog")
    }

    class Builder {
        var title: String? = null
        var content: String? = null
        var confirmText: String? = null
        var cancelText: String? = null
        var canceledOnTouchOutside = true
        var confirmListener: ConfirmListener? = null

        interface ConfirmListener {
            fun onConfirm()
        }

        fun title(title: String) = apply { this.title = title }
        fun content(content: String) = apply { this.content = content }
        fun confirmText(confirmText: String) = apply { this.confirmText = confirmText }
        fun cancelText(cancelText: String) = apply { this.cancelText = cancelText }
        fun canceledOnTouchOutside(cancel: Boolean) = apply { this.canceledOnTouchOutside = cancel }
        fun confirmListener(listener: ConfirmListener) = apply { this.confirmListener = listener }

        fun build(): ConfirmDialog = ConfirmDialog().also { it.builder = this }
    }
}
