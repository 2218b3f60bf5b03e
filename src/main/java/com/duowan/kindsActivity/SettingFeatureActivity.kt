/*
 * Shows every registered kind in a list, grouped by group name, with one header row before each
 * group's entries. initData turns KindSyringeHolder.kinds into a flat list that mixes GroupItem
 * headers with KindItem rows. initView then wires a VirtualLayoutManager and a
 * MultiDelegateAdapter, maps each item class to its delegate, and hands the adapter that list. The
 * back icon closes the screen.
 */
package com.duowan.kindsActivity

import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.duowan.kindsActivity.adapter.GroupHeaderDelegate
import com.duowan.kindsActivity.adapter.SelectAdapter
import com.duowan.kindsActivity.bean.GroupItem
import com.duowan.kindsActivity.bean.KindItem
import com.duowan.mobile.main.kinds.Kind
import kinds.registry.KindSyringeHolder
import com.duowan.mobile.main.kinds.wrapper.KindEntry
import com.yy.mobile.multivlayout.MultiDelegateAdapter

class SettingFeatureActivity : FragmentActivity() {

    private lateinit var delegateAdapter: MultiDelegateAdapter
    private val items = mutableListOf<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_feature)
        // initData runs first, so items is already filled when initView passes it to the adapter.
        initData()
        initView()
    }

    private fun initView() {
        val recyclerView = findViewById<RecyclerView>(R.id.setting_feature_recycler)!!
        val virtualLayoutManager = VirtualLayoutManager(recyclerView.context)
        delegateAdapter = MultiDelegateAdapter(recyclerView.context, virtualLayoutManager)
        // Each item class maps to its own delegate: KindItem rows render with SelectAdapter and
        // GroupItem headers with GroupHeaderDelegate.
        delegateAdapter.register(KindItem::class.java, SelectAdapter::class.java)
        delegateAdapter.register(GroupItem::class.java, GroupHeaderDelegate::class.java)
        recyclerView.layoutManager = virtualLayoutManager
        recyclerView.adapter = delegateAdapter
        delegateAdapter.setData(items)

        findViewById<ImageView>(R.id.setting_feature_back)!!
            .setOnClickListener {
            finish()
        }

    }

    /**
     * The cast to KindEntry<Kind, Any> is unchecked, hence the suppression. Kinds are grouped into
     * a HashMap, so the order of the groups follows hash iteration and is not sorted. For groups
     * "x" and "y" the list becomes [GroupItem x, x's rows, GroupItem y, y's rows].
     */
    @Suppress("UNCHECKED_CAST")
    private fun initData() {
        // the second constructor argument is the item's view type
        KindSyringeHolder.kinds
            .groupByTo(HashMap<String, MutableList<KindItem>>(), { it.group() }, { KindItem(it as KindEntry<Kind, Any>, 1) })
            .forEach { map->
                items.add(GroupItem(map.key, 2))
                // Within one group, rows are sorted by their entry label.
                map.value.sortBy { it.entry.label() }
                items.addAll(map.value)
            }
    }

    companion object
}
