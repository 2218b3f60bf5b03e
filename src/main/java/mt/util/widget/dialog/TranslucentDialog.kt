/*
 * A base class for full-screen dialog fragments. onCreateView inflates the subclass's layout.
 * onStart, once the dialog exists, makes its window transparent, stretches it to fill the screen
 * and applies the configured dim amount. isShowing reports false until the dialog has been
 * created.
 */
package mt.util.widget.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * A full-screen dialog on a see-through window; subclasses give the layout.
 */
abstract class TranslucentDialog(private val config: TranslucentDialogConfig) : DialogFragment() {

    /**
     * How the window behind is dimmed (0 = not at all, 1 = black).
     */
    class TranslucentDialogConfig {
        var dimAmount: Float = 0.6f
    }

    abstract fun getLayoutId(): Int

    val isShowing: Boolean
        get() = dialog?.isShowing == true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // The transparent background removes the window's default frame, so the layout's
            // see-through areas show the dimmed screen behind it.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setDimAmount(config.dimAmount)
        }
    }
}
