/*
 * Adapts a Kotlin function to View.OnClickListener by forwarding each click to it.
 */
package tv.athena.util.click

import android.view.View

/**
 * a manual wrapper for [View.OnClickListener].
 */
internal class ClickListenerWrapper : View.OnClickListener {
    /**
     * Must be assigned before the first click, or lateinit throws.
     */
    lateinit var listener: (View?) -> Unit

    override fun onClick(v: View?) {
        listener(v)
    }
}
