/*
 * Adapter section for a vlayout multi-adapter that shows a single row, the title of its GroupItem,
 * placed by a linear layout helper.
 */
package com.duowan.kindsActivity.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.duowan.kindsActivity.bean.GroupItem
import com.yy.mobile.multivlayout.MultiAdapter
import com.duowan.kindsActivity.R

/**
 * Renders a GroupItem as a header row.
 */
class GroupHeaderDelegate : MultiAdapter<GroupItem, RecyclerView.ViewHolder>() {
    override fun onCreateLayoutHelper(): LayoutHelper = LinearLayoutHelper()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated with a null parent, so the layout_ size attributes of the XML root are not
        // applied.
        return object : RecyclerView.ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_setting_group, null)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // getData() is the section's one GroupItem, so position is unused. The !! throws if the
        // layout has no setting_group_title view.
        holder.itemView.findViewById<TextView>(R.id.setting_group_title)!!.text = getData().title
    }

    /**
     * The section always holds exactly one row, matching its one item.
     */
    override fun getItemCount(): Int = 1
}
