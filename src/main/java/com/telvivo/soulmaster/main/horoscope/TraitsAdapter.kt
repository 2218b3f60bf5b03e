/*
 * Binds horoscope trait entries into a RecyclerView list that uses two row layouts. The init block
 * maps item type 0 to the basic layout and type 1 to the detail layout, and convert picks a binder
 * from each item's itemType. Both binders read the wrapped SignCharacterItem: its title goes in as
 * plain text and its content is parsed as HTML. The detail row holds two matching copies of its
 * header, a root and a mask, and fills both so either one can be shown.
 */
package com.telvivo.soulmaster.main.horoscope

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telvivo.soulmaster.R
import com.telvivo.soulmaster.main.horoscope.model.CharacterItem
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralavo.appbase.wup.ZX.SignCharacterItem
import com.dralavo.commonutil.util.DimenUtil

class TraitsAdapter : BaseMultiItemQuickAdapter<CharacterItem, BaseViewHolder>(null) {


    /**
     * Used by the pay button in detail rows; while it is null, taps on that button do nothing.
     */
    private var onPayClickListener: View.OnClickListener? = null

    init {
        // item type 0: basic traits, item type 1: traits detail
        addItemType(0, R.layout.traits_basic_layout)
        addItemType(1, R.layout.traits_detail_layout)
    }


    private fun bindForBasic(holder: BaseViewHolder, item: CharacterItem?) {
        if (item == null)
            return
        val titleTv = holder.getView<TextView>(R.id.traits_basic_title)
        val itemDetailTv = holder.getView<TextView>(R.id.traits_basic_detail)
        val characterItem = item.item

        // A row whose wrapped item is null keeps whatever title and detail text the recycled view
        // held before.
        characterItem?.let { characterItem2 ->
            titleTv.text = characterItem2.title
            itemDetailTv.text = Html.fromHtml(characterItem2.content)
        }
    }

    /**
     * Only items with a non-null wrapped item are bound, and only for types 0 and 1. A type-1 row
     * always goes through the detail binder with isShowMask false.
     */
    override fun convert(helper: BaseViewHolder, item: CharacterItem?) {
        if (item?.item != null) {
            when (item.itemType) {
                0 -> bindForBasic(helper, item)
                1 -> bindFortuneDetail(helper, item.item, false)
            }
        }
    }

    private fun bindFortuneDetail(
        holder: BaseViewHolder, item: SignCharacterItem?,
        isShowMask: Boolean
    ) {
        if (item == null) return
        val detailContainer = holder.getView<View>(R.id.traits_detail_container)
        val detailRoot = holder.getView<View>(R.id.traits_detail_root)
        val detailRootMask = holder.getView<View>(R.id.traits_detail_root_mask)
        // The two flags are opposite, so exactly one of the root and its mask is visible, chosen
        // by isShowMask.
        holder.setGone(R.id.traits_detail_root, !isShowMask)
        holder.setGone(R.id.traits_detail_root_mask, isShowMask)
        // The cast assumes the container is the row's own item view. Each bind resets the top
        // margin to 10 dp, so recycled rows get the same spacing.
        val containerLp = detailContainer.layoutParams as RecyclerView.LayoutParams
        containerLp.topMargin = DimenUtil.dp2px(10f)
        holder.setGone(R.id.traits_detail_space, false)
        detailContainer.layoutParams = containerLp
        detailRoot.setBackgroundResource(R.drawable.bg_cardview)
        detailRootMask.setBackgroundResource(R.drawable.bg_cardview)
        val headerTitle = holder.getView<TextView>(R.id.traits_detail_title)
        val maskHeaderTitle = holder.getView<TextView>(R.id.detail_title)
        // Title and description go to both the root and mask copies, and each pair is hidden
        // together when its text is empty, so the two headers match.
        if (!TextUtils.isEmpty(item.title)) {
            headerTitle.visibility = View.VISIBLE
            headerTitle.text = item.title
            maskHeaderTitle.visibility = View.VISIBLE
            maskHeaderTitle.text = item.title
        } else {
            headerTitle.visibility = View.GONE
            maskHeaderTitle.visibility = View.GONE
        }
        val headerDesc = holder.getView<TextView>(R.id.traits_detail_desc)
        val maskHeaderDesc = holder.getView<TextView>(R.id.detail_desc)
        if (!TextUtils.isEmpty(item.content)) {
            headerDesc.visibility = View.VISIBLE
            headerDesc.text = Html.fromHtml(item.content)
            maskHeaderDesc.visibility = View.VISIBLE
            maskHeaderDesc.text = Html.fromHtml(item.content)
        } else {
            headerDesc.visibility = View.GONE
            maskHeaderDesc.visibility = View.GONE
        }
        val payBtn = holder.getView<View>(R.id.tv_pay_btn)
        // The lambda reads the field at click time, so a listener set after binding still applies.
        payBtn.setOnClickListener { v -> onPayClickListener?.onClick(v) }
    }

}
