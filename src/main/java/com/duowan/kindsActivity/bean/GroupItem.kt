package com.duowan.kindsActivity.bean

/**
 * A group header of the feature list.
 */
data class GroupItem(val title: String, val viewType: Int)
