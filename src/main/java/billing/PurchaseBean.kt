/*
 * Pairs an optional purchase list with an optional order list.
 */
package billing

import mt.database.entity.GpPurchase
import mt.database.entity.OrderInfo

data class PurchaseBean(
        var purchaseList: List<GpPurchase>? = null,
        var orderInfoList: List<OrderInfo>? = null
)
