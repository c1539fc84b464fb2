package mt.service.ad

import androidx.annotation.Keep

/**
 * 正面和负面配置的数据结构
 */
@Keep
data class ADRewardOptionConfig(
    val showTimes:Int,
    val interval:Int)
