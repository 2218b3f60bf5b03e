/*
 * Spaces items in a three-column grid so the outer columns touch the list edges while neighbouring
 * items sit 2 * spacePx apart; views without GridLayoutManager layout params get no offsets.
 */
package mt.util.recyclerview

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import tv.athena.klog.api.KLog

/**
 * description ： 展示三个item一行，要求对item的边距处理，边缘的贴近边界，中间间隔（拐点位不处理）
 */
class GridThreeSpanItemDecoration(val spacePx: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        (view?.layoutParams as? GridLayoutManager.LayoutParams)?.apply {
            // Each column gets 4 * spacePx / 3 of horizontal inset in total, so all three stay
            // equally wide; e.g. spacePx = 30 gives left/right of 0/40, 20/20 and 40/0.
            when (this.spanIndex) {
                0 -> {
                    outRect?.right = (spacePx * 4) / 3
                }
                1 -> {
                    outRect?.left = spacePx / 3 * 2
                    outRect?.right = spacePx / 3 * 2
                }
                2 -> {
                    outRect?.left = (spacePx * 4) / 3
                }
            }
            // Every row gets spacePx above and below, so rows end up 2 * spacePx apart.
            outRect?.top = spacePx
            outRect?.bottom = spacePx
        }
        KLog.debug(
            "GridThreeSpanItemDecoration",
            "top: ${outRect?.top}, bottom: ${outRect?.bottom}, left: ${outRect?.left}, right: ${outRect?.right}"
        )
    }

}
