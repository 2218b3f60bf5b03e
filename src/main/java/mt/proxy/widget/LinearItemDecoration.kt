/*
 * Offsets and painting use the same test, adapter position below itemCount minus one, so the
 * coloured band fills exactly the reserved gap.
 */
package mt.proxy.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A gap of the given height below every item but the last, painted in the set colour.
 */
class LinearItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    private val paint = Paint()

    fun setColor(color: Int) {
        paint.color = color
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // With 3 items, positions 0 and 1 get the gap and 2 does not; an item being removed
        // reports -1 and also gets one, while with no adapter no item gets one.
        if (parent.getChildAdapterPosition(view) < (parent.adapter?.itemCount ?: 0) - 1) {
            outRect.bottom = space
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) >= (parent.adapter?.itemCount ?: 0) - 1) continue
            // Drawn beneath the items, from the child's bottom edge down by space pixels, in black
            // until setColor is called.
            c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + space).toFloat(), paint)
        }
    }
}
