/*
 * Pairs two ADRewardOptionConfig values, one positive and one negative, and keeps them under
 * shrinking with @Keep.
 */
package mt.service.ad

import androidx.annotation.Keep

@Keep
data class ADRewardConfig(
        val positive: ADRewardOptionConfig,
        val negative: ADRewardOptionConfig)
