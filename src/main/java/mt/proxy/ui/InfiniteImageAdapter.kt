/*
 * Shows drawable resources as an endless carousel. Once data exists, getItemCount reports
 * Int.MAX_VALUE, and getItem and getItemViewType fold each position back into range by modulo.
 * convert scales each drawable to the screen width while keeping its aspect ratio.
 */
package mt.proxy.ui

import android.graphics.Matrix
import android.graphics.RectF
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import mt.proxy.R
import mt.util.DensityUtils

class InfiniteImageAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.layout_second_subscription_head_image) {
    override fun getItemViewType(position: Int): Int {
        val head = headerLayoutCount + data.size
        // Wraps over headers plus data, using 1 as the divisor when that sum is zero. For example,
        // with 1 header and 3 items, position 6 maps to 6 % 4 = 2.
        return super.getItemViewType(position % (if (head <= 0) 1 else head))
    }

    override fun convert(helper: BaseViewHolder?, item: Int?) {
        if (item != null) {
            helper?.getView<ImageView>(R.id.image)?.let {
                val background = mContext.getDrawable(item)
                if (background != null) {
                    it.setImageDrawable(background)
                    val screenWidth = DensityUtils.getWidthPx()
                    val layoutParamsWidth = screenWidth
                    // Multiplying before dividing keeps integer precision. For example, a 1080 px
                    // screen and an 800x400 drawable give 400 * 1080 / 800 = 540.
                    val layoutParamsHeight = background.intrinsicHeight * screenWidth / background.intrinsicWidth
                    val matrix = Matrix()
                    // Maps the drawable's intrinsic bounds onto the computed size. Both rectangles
                    // share one aspect ratio, so FILL does not distort the image.
                    matrix.setRectToRect(RectF(0f, 0f, background.intrinsicWidth.toFloat(),
                            background.intrinsicHeight.toFloat()), RectF(0f, 0f, layoutParamsWidth.toFloat(), layoutParamsHeight.toFloat()), Matrix.ScaleToFit.FILL)
                    it.imageMatrix = matrix
                    // Edits the view's existing layout params so that the row takes the scaled
                    // size.
                    it.layoutParams.width = layoutParamsWidth
                    it.layoutParams.height = layoutParamsHeight
                }
            }
        }
    }

    // Wraps the position so the list appears endless
    override fun getItem(position: Int): Int? = data[position % data.size]
    override fun getItemCount(): Int {
        // A near-endless count lets the carousel keep scrolling while getItem wraps positions into
        // data. With no data yet, the base count is used so no data position is bound.
        return if (data.isEmpty()) super.getItemCount() else Int.MAX_VALUE
    }
}
