/*
 * Holder that pairs two live lists, store SKU details and product records, for observers.
 */
package app.bean

import androidx.lifecycle.LiveData
import mt.database.entity.AugmentedSkuDetails
import mt.database.entity.ProductInfo

data class ProductBean(
    var gpSkuListLiveData: LiveData<List<AugmentedSkuDetails>>?,
    var productInfoListLiveData: LiveData<List<ProductInfo>>?
)
