/*
 * Gives each RecyclerView item fixed top and bottom offsets and left and right offsets. The left
 * offset is startSpacing for adapter position 0, and the right offset is endSpacing for the last
 * position.
 */
package mt.util.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class HorizontalMarginItemDecoration(private val topSpacing: Int, private val bottomSpacing: Int, private val leftSpacing: Int,
 private val rightSpacing: Int, private val startSpacing: Int = 0, private val endSpacing: Int = 0) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemPosition = parent.getChildAdapterPosition(view)
        outRect.left = if (itemPosition == 0) startSpacing else leftSpacing
        // In a one-item list, position 0 is both first and last, so that item gets startSpacing on
        // the left and endSpacing on the right.
        outRect.right = if (itemPosition == state.itemCount - 1) endSpacing else rightSpacing
        outRect.top = topSpacing
        outRect.bottom = bottomSpacing
    }
}
