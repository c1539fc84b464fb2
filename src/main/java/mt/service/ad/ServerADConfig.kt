/*
 * Holds server-sent settings for one ad id: a show flag, a weight that defaults to 0 and an
 * optional array of items.
 */
package mt.service.ad

import androidx.annotation.Keep

@Keep
data class ServerADConfig(
    val id:Int,
    val show:Boolean,
    val noizzAdWeight:Int = 0,
    val adItems:Array<ServerADItem>?
)
