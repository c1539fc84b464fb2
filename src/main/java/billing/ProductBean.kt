/*
 * Holds optional live data for store SKU details and product info lists.
 */
package billing

import androidx.lifecycle.LiveData
import mt.database.entity.AugmentedSkuDetails
import mt.database.entity.ProductInfo

data class ProductBean(
        var gpSkuListLiveData: LiveData<List<AugmentedSkuDetails>>? = null,
        var productInfoListLiveData: LiveData<List<ProductInfo>>? = null
)
