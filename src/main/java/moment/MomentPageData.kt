package moment

import com.ai.fly.base.wup.VF.MomentWrap
import com.dralavo.arch.repository.DataFrom

/**
 * One page of a user's moments: the offset it was asked from (0 for the first page), the cursor
 * of the next page (-1 after the last), whether it came from the cache or the network, and the
 * moments.
 */
data class MomentPageData(
    val offset: Long,
    val nextCursor: Long,
    val dataFrom: DataFrom?,
    val rsp: List<MomentWrap>?
)
