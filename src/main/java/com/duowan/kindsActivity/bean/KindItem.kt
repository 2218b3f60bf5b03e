package com.duowan.kindsActivity.bean

import com.duowan.mobile.main.kinds.Kind
import com.duowan.mobile.main.kinds.wrapper.KindEntry

/**
 * A row of the feature list.
 */
data class KindItem(val entry: KindEntry<Kind, Any>, val viewType: Int)
