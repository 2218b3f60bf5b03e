/*
 * Renders a single KindItem as a row with a label and a NiceSpinner of choices. It saves the
 * chosen index through SettingStorage, keyed by the entry's storage key. The stored index is read
 * back on each bind, so a choice persists across rebinds.
 */
package com.duowan.kindsActivity.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.duowan.kindsActivity.R
import com.duowan.kindsActivity.bean.KindItem
import com.duowan.kindsActivity.storage.SettingStorage
import com.yy.mobile.multivlayout.MultiAdapter
import org.angmarch.views.NiceSpinner

class SelectAdapter : MultiAdapter<KindItem, RecyclerView.ViewHolder>(),AdapterView.OnItemSelectedListener {
    override fun setItemViewType(position: Int): Int {
        // The row's view type comes from the KindItem itself, which SettingFeatureActivity builds
        // with 1.
        return getData().viewType
    }


    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper().apply {
            // Sets a margin of 2 above and below each row, and none at the sides.
            setMargin(0, 2, 0, 2)
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is SelectVH) {
            holder.itemView.findViewById<TextView>(R.id.setting_select_nick)!!.text = getData().entry.label()

            // Index 0 is a fixed first option. Each feature name follows in features() order, so
            // spinner index i ≥ 1 maps to features()[i - 1].
            val options = mutableListOf<String>().apply {
                add("\u83b7\u53d6\u670d\u52a1\u5668\u914d\u7f6e\u9879")
                addAll(getData().entry.features().map { it.name })
            }

            holder.itemView.findViewById<NiceSpinner>(R.id.setting_select_spinner)!!.apply {
                attachDataSource(options)

                // Restores the index saved earlier for this entry's storage key.
                selectedIndex = SettingStorage.getSelectedIndex(getData().entry.storageKey())

                setOnItemSelectedListener(this@SelectAdapter)
            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The row layout is inflated with a null parent.
        return SelectVH(LayoutInflater.from(getContext()).inflate(R.layout.item_setting_select,null))
    }

    class SelectVH(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Each instance of this adapter shows exactly one row, the KindItem returned by getData().
     */
    override fun getItemCount(): Int = 1

    /**
     * Stores the raw spinner position, including 0 for the fixed first option, under the entry's
     * storage key.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
       getData().apply {
           SettingStorage.saveSelectedIndex(this.entry.storageKey(),position)
       }
    }

    /**
     * When nothing is selected, no stored value is changed.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
