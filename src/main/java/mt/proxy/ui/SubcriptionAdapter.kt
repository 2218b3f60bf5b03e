/*
 * Lists purchasable items as selectable rows, with each item's isDefault flag marking the chosen
 * row. setNewData records which index is flagged, and performClick moves the flag and refreshes
 * the old and new rows. convert picks the title, description, discount views and colours from the
 * pay type and selection state. It also wires each row's click to performClick followed by the
 * listener, so the listener sees the updated flags.
 */
package mt.proxy.ui

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.android.billingclient.api.SkuDetails
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import mt.database.entity.AugmentedSkuDetails
import mt.proxy.R
import mt.proxy.data.BillingProxyConfig
import mt.service.billing.anno.SubscriptionPeriod
import tv.athena.klog.api.KLog

class SubcriptionAdapter(layoutId: Int) : BaseQuickAdapter<AugmentedSkuDetails, BaseViewHolder>(layoutId) {
    /**
     * Compared with each item's sku in convert to choose the free-trial title and the purchase
     * description.
     */
    var selectSku: String = ""
    var listener: ISubSelectListener? = null
    /**
     * Holds IDLE_INDEX until a selection is recorded; performClick then has no previous row to
     * clear.
     */
    var oldSelectIndex = IDLE_INDEX

    interface ISubSelectListener {
        fun itemSelect(item: AugmentedSkuDetails?)
    }

    fun performClick(index: Int) {
        // Nothing to do for a missing item or one that is already selected
        if (mData.getOrNull(index)?.isDefault != false) {
            return
        }
        // The new row is flagged before the old one is cleared, so the two rows are refreshed
        // separately.
        mData.getOrNull(index)?.isDefault = true
        notifyItemChanged(index)
        if (oldSelectIndex != IDLE_INDEX) {
            mData.getOrNull(oldSelectIndex)?.isDefault = false
            notifyItemChanged(oldSelectIndex)
        }
        oldSelectIndex = index
    }

    override fun setNewData(data: MutableList<AugmentedSkuDetails>?) {
        super.setNewData(data)
        // Scans after the base call; if several items are flagged, the last one wins. If none is
        // flagged, oldSelectIndex keeps its earlier value.
        data?.forEachIndexed { index, augmentedSkuDetails ->
            if (augmentedSkuDetails.isDefault == true) {
                oldSelectIndex = index
            }
        }
    }

    override fun convert(helper: BaseViewHolder?, item: AugmentedSkuDetails?) {
        // Returns before anything is bound, including the click listener.
        if (item?.originalJson == null && item?.payType == "googlepay") {
            return
        }
        if (item?.payType == "googlepay") {
            // The SkuDetails constructor parses the JSON and throws JSONException if the JSON is
            // malformed.
            val skuDetails = SkuDetails(item.originalJson!!)
            KLog.e(TAG, "skuDetails = ${skuDetails.originalJson}, price = ${skuDetails.originalPrice} d price = ${skuDetails.originalPriceAmountMicros}")

            // The inapp type takes priority. A subs item whose sku equals selectSku gets the
            // free-trial text. Any other item shows the price followed by its period text.
            val title = when {
                item.type == "inapp" -> {
                    mContext.getString(R.string.inapp_unlock_content)
                }
                item.sku == selectSku && item.type == "subs" -> {
                    mContext.getString(R.string.sub_free_trial)
                }
                else -> {
                    skuDetails.price + SubscriptionPeriod.toString(mContext, skuDetails.subscriptionPeriod)
                }
            }
            helper?.setText(R.id.sub_title, title)
            // The description shows only for the selected subs item matching selectSku. The
            // setGone flag here means visible when true.
            when {
                item.type == "inapp" && item.consumables == false -> {
                    helper?.setGone(R.id.sub_description, false)
                }
                item.sku == selectSku && item.isDefault == true && item.type == "subs" -> {
                    var des = ""
                    // The legal variant embeds the same price and period text used in titles.
                    if (BillingProxyConfig.islegal()) {
                        des = mContext.getString(R.string.purchase_content_legal1) + skuDetails.price + SubscriptionPeriod.toString(mContext, skuDetails.subscriptionPeriod) + "." + mContext.getString(R.string.purchase_content_legal2)
                    } else {
                        des = mContext.getString(R.string.purchase_content)
                    }
                    helper?.setText(R.id.sub_description, des)
                    helper?.setGone(R.id.sub_description, true)
                }
                else -> {
                    helper?.setGone(R.id.sub_description, false)
                }
            }
        }else{
            if (item != null) {
                if((item.title)!=null){
                    // Builds the title as currency, colon, price and optional title, e.g. currency
                    // "USD" and price "4.99" give "USD:4.99" before any title.
                    helper?.setText(R.id.sub_title, item.currency + ":" +item.price+ item.title)
                }else{
                    helper?.setText(R.id.sub_title, item.currency + ":" +item.price)
                }
            }
            if(item?.isDefault==true){
                helper?.setText(R.id.sub_description, item?.description)
                // Stays hidden when the description is null or empty.
                helper?.setGone(R.id.sub_description,item?.description?.isNotEmpty() == true)
            }else{
                helper?.setGone(R.id.sub_description,false)
            }
        }

        if (item?.isDefault == true) {
            helper?.getView<ImageView>(R.id.choose_image)?.isSelected = true
            helper?.getView<View>(R.id.item_bg)?.isSelected = true
            helper?.setTextColor(R.id.sub_title, ContextCompat.getColor(mContext, R.color.text_select))
            helper?.setTextColor(R.id.sub_description, ContextCompat.getColor(mContext, R.color.dark))

            // When true, the save image, save text and discount views are all shown together.
            var isNotShowSaveRate = item.discount!=null&&item.discount!!.length > 0
            helper?.setGone(R.id.sub_save_image, isNotShowSaveRate)
            helper?.setGone(R.id.sub_save_text, isNotShowSaveRate)
            helper?.setGone(R.id.sub_discount, isNotShowSaveRate)
            // Null discount binds as an empty string.
            helper?.setText(R.id.sub_discount, item?.discount?:"")
        } else {
            // Unselected rows clear the selected state and always hide the three discount views.
            helper?.getView<ImageView>(R.id.choose_image)?.isSelected = false
            helper?.getView<View>(R.id.item_bg)?.isSelected = false
            helper?.setTextColor(R.id.sub_title, ContextCompat.getColor(mContext, R.color.text_unselect))
            helper?.setTextColor(R.id.sub_description, ContextCompat.getColor(mContext, R.color.text_unselect))
            helper?.setGone(R.id.sub_save_image, false)
            helper?.setGone(R.id.sub_save_text, false)
            helper?.setGone(R.id.sub_discount, false)
        }

        helper?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Reads layoutPosition at click time rather than at bind time, so the index
                // matches the row's current place.
                val index = helper.layoutPosition
                performClick(index)

                listener?.itemSelect(item)
            }
        })
    }

    companion object {
        /**
         * Sentinel meaning that no row index has been recorded as selected.
         */
        const val IDLE_INDEX = -1
        private const val TAG = "SubcriptionAdapter"
    }

    private val skuTitleAppNameRegex = """(?> \(.+?\))$""".toRegex()
}
