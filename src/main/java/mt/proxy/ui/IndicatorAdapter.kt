/*
 * Keeps one Boolean per indicator dot, with at most one true. itemSelect moves the true flag and
 * refreshes both rows, and convert copies each flag into the dot image's selected state.
 */
package mt.proxy.ui

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import mt.proxy.R

/**
 * Row count comes from the loop's range, 0 until size, and only the first row starts
 * selected.
 */
class IndicatorAdapter(val size: Int) : BaseQuickAdapter<Boolean, BaseViewHolder>(R.layout.item_indicator) {
    init {
        for (i in 0 until size) {

            mData.add(i == 0)
        }
    }

    /**
     * Starts at 0 to match the row that init marks selected.
     */
    private var oldSelect = 0
    /**
     * index must lie within 0 until size, because it goes straight to set; the new row is marked
     * before the old one is cleared.
     */
    fun itemSelect(index: Int) {
        if (index == oldSelect) {
            return
        }
        mData?.set(index, true)
        notifyItemChanged(index)
        mData?.set(oldSelect, false)
        notifyItemChanged(oldSelect)
        oldSelect = index
    }


    override fun convert(helper: BaseViewHolder?, item: Boolean?) {
        val imageView = helper?.getView<ImageView>(R.id.indicator)
        // A null item leaves the view's selected state unchanged.
        if (item != null) {
            imageView?.isSelected = item

        }
    }
    
}
